/*
 * Shared integer constants: data and image task types, success and failure codes, and TOTAL.
 */
package cn.com.pelronex.windflowers.app;

public class AppConfig {
	public static  final int TOTAL=280;
	
	
	 /** 任务类型为数据 */
    public static final int TASK_TYPE_DATA = 1;

    /** 任务类型为图片 */
    public static final int TASK_TYPE_IMAGE = 2;
    
    /** 任务成功 */
    public static final int SUCCESS = 1;

    /** 任务失败 */
    public static final int FAILURE = 0;
}
