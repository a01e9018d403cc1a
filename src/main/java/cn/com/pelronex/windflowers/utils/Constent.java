/*
 * Holds the string constants the app shares: the preferences file name, field names used in
 * request and response data, endpoint paths, the base URLs of four services and their per-service
 * secret values. As interface fields, every constant is implicitly public, static and final. A
 * class can implement the interface and use the names without qualifying them.
 */
package cn.com.pelronex.windflowers.utils;

public interface Constent {

    // 字段

    public String PREFS_FILE = "yapot_fxz.prefs";
    
    /**
     * Field names for request and response data. PATENT_ID holds the value parent_id, and RES_CODE
     * and RES_MESSAGE hold the names res_code and res_message.
     */
    public String _ID= "_id";
    public String UID = "uid";
    public String UIDS = "uids";
    public String KEYWORD = "keyword";
    public String CHANNEL_ID = "channel_id";
    public String PATENT_ID = "parent_id";
    public String PAGE_NO = "page_no";
    public String PAGE_LENGTH = "page_length";
    public String NODE_ID = "node_id";
    public String COMMENT_ID = "comment_id";
    public String CODE = "code";
    public String RES_CODE = "res_code";
    public String RES_MESSAGE = "res_message";
    
    //用户
    public String IAMGE_URL = "img_url";
    /**
     * User profile keys. Some constants here and below share a value, so two names can yield the
     * same key string.
     */
    public String GENDER = "gender";
    public String USER_ID = "user_id";
    public String NICK = "nick";
    public String ADDRESS = "address";
    public String PROVINCE = "province";
    public String CITY = "city";
    public String REG_DATE = "reg_date";
    public String REG_SOURCE = "reg_source";
    public String GNANT_NUM = "gnant_num";
    public String RMB = "rmb";
    public String USER_NICK = "user_nick";
    public String USER_IMG = "user_img";
    public String WEIBO_UID = "weibo_uid";
    public String ROLE = "role";
    public String VALID = "valid";
    public String EMAIL = "email";
    public String TELEPHONE = "telephone";
    public String IDERTIFIER = "idertifier";
    public String PASSWORD = "password";
    public String ACCOUNT_ID = "account_id";


    //登录
    public String TYPE = "type";
    /**
     * Values with a slash, such as this one, are endpoint paths with no host. The HTTP_URL_*
     * constants further down end in api/, so a path can follow one of them directly.
     */
    public String REPWD = "account/modify_old_pwd";
    public String EQ_NO = "eq_no";
    public String LOGID = "logId";
    public String ANSWERERID = "answererId";
    public String ASKERID = "askerId";
    /**
     * USERID and USERIDs differ only in the case of their values, userId versus userid, so they
     * name two different keys.
     */
    public String USERID = "userId";
    public String USERIDs = "userid";
    public String ACCOUNTID = "accountId";
    public String ACCOUNTNAME = "accountName";
    public String ASKNUM = "askNum";
    public String COLLECTNUM = "collectNum";
    public String LOCATION = "location";
    public String STARTAT = "startAt";
    public String QUESTIONID = "questionId";
    public String COLLECTSTATUS = "collectStatus";
    /**
     * The DIALOG_* paths fall under dialog/. ASK_GETASKNUMANDCOLLECTNUM below also holds a dialog/
     * path, dialog/hasReply, despite its ASK_ prefix.
     */
    public String DIALOG_GETaLLLOG = "dialog/getAllLog";
    public String CREATEDAT = "createdAt";
    public String CREATETIME = "createTime";
    public String DIALOG_ACCEPTMSG = "dialog/acceptMsg";
    public String ONLINESTATUS = "onlineStatus";
    public String DIALOG_GETNEWLOGS = "dialog/getNewLogs";
    public String MSG = "msg";
    public String COMPLETE = "complete";
    public String EVALUATION = "evaluation";
    public String ASK_EVALUATE = "ask/evaluate";
    public String FINISHTIME = "finishTime";
    public String NAME = "name";
    public String ASK_CANCLECOLLECT = "ask/cancelCollect";
    public String ASK_COLLECTIONACCOUNT = "ask/collectAccount";
    public String ASK_ENDQUESTION = "ask/endQuestion";
    public String ASK_CLOSE_QUESTION = "ask/closeQuestion";
    public String EXERCISETIME = "exerciseTime";
    public String TODO = "todo";
    public String IMAGES = "images";
    public String SLEEPTIME = "sleepTime";
    public String TEMPERATURE = "temperature";
    public String BLOODPRESSURE = "bloodPressure";
    public String WEIGHT = "weight";
    public String POSITION = "position";
    public String BELLYLENGTH = "bellyLength";
    public String FETALMOVEMENT = "fetalMovement";
    public String INSEPCTIONS = "insepctions";
    public String AUDIO = "audio";
    public String PHOTOS = "photos";
    public String NOTES = "notes";
    public String ISCLOSEREQ = "isCloseReq";
    public String REPLAYSTATUS = "replyStatus";
    /**
     * Question and account lookups under ask/. They are mixed in among plain field keys rather
     * than kept in a separate group.
     */
    public String ASK_GETQUESTIONS = "ask/getQuestions";
    public String ASK_GETQUESTIONSBYUSER = "ask/getQuestionsByUser";
    public String ASK_GETALLACCOUNT = "ask/getAllAccount";
    public String ASK_GETASKNUMANDCOLLECTNUM = "dialog/hasReply";
    public String ASK_GETCOLLECTED_ACCOUNTS = "ask/getCollectedAccounts";
    /**
     * ASK_GETACCOUNDBYID and ASK_GETACCOUNTBYID hold the same string, so either constant gives the
     * same endpoint path.
     */
    public String ASK_GETACCOUNDBYID="ask/getAccountById";
    public String ASK_GETACCOUNTS = "ask/getAccounts";
    public String TAGS = "tags";
    public String CLASSIFICATION = "classification";
    public String ISASSIGN = "isAssign";
    public String IMG = "img";
    public String ASK_QUESTION = "ask/askQuestion";
    public String GET_ALL_CLASSIFICATIONS = "ask/getAllClassifications";
    public String ACCOUNT_CREATE_ANONOYMOUS = "account/create_anonymous";
    public String DEPARTMENTNAME = "departmentName";
    public String IMGURL = "imgUrl";
    public String TITLE = "title";
    public String RECOMMENDGRADE="recommendGrade";
    public String ASK_GETACCOUNTBYID = "ask/getAccountById";


    //文章
    public String READ_FIRST = "cms/find_channels";
    public String CMS_SPORT="cms/find_activities";
    public String ESSAYS = "essays";
    public String NODE_TITLE="node_title";
    public String RESULT = "result";
    public String NEWPWD = "newpwd";
    public String SCORE="score";
    public String COUNT="count";
    public String OLDPWD = "oldpwd";
    public String SIZE = "size";
    public String READ_CONTENT_LIST = "cms/find_articles";
    public String READ_COLLECT = "cms/add_favorite";
    public String CONTENT = "content";
    public String TEXT = "text";
    public String DES = "des";
    public String DESC = "desc";
    public String NEW = "new";
    public String PURGE = "purge";
    public String DAYS = "days";
    public String READ_COLLECTDEL = "cms/del_favorite";
    public String READ_COLLECTSTATE = "cms/find_favorite";
    public String READ_SEECOMMENT = "cms/find_comments";
    public String LIMIT = "limit";
    public String READ_COMMENT = "cms/add_comment";
    public String ACCOUNT = "account";
    public String STATUS = "status";
    /**
     * Keys ending in _s sit beside unsuffixed ones, such as BABY_DATE_S against BABY_DATE and
     * PRE_PERIOD_S against PRE_PERIOD, so each pair names two separate fields.
     */
    public String DATE_S = "date_s";
    public String BABY_DATE_S = "baby_date_s";
    public String HOSPITAL = "hospital";
    public String PRE_PERIOD_S = "pre_period_s";
    public String SYMPTOM = "symptom";
    public String AGE = "age";
    public String BABY_DATE = "baby_date";
    public String PREGNANT_NUM = "pregnant_num";
    public String PRE_PERIOD = "pre_period";
    public String MESSAGE = "message";
    public String UUID = "uuid";
    public String UPLOAD_IMG = "upload";
    public String FBU = "account/find_by_uids";
    public String ISUSER = "isUser";
    /**
     * Unlike the paths, LUCK_URL and DOWNLOAD are full URLs. LUCK_URL ends in a question mark, so
     * a query string can be appended to it as is.
     */
    public String LUCK_URL = "http://m.games.app.example/games/dzp?";
    public String ACCOUNT_CREATE_EMAIL = "account/create_email";
    public String DISEASE_CLASS_SINGLE = "disease_class_single";
    public String DISEASE_CLASS_FAM = "disease_class_fam";
    /**
     * IMG_URL holds img_url, the same value as IAMGE_URL in the user group.
     */
    public String IMG_URL = "img_url";
    public String LINK = "link";
    public String DOWNLOAD="http://download.app.example/app.apk";
    /**
     * Account endpoints under account/ cover sign-up by email or telephone, password delivery,
     * code sending and verification, scores and profile updates.
     */
    public String ACCOUNT_CREATE_TELEPHONE = "account/create_telephone";
    public String ACCOUNT_SEND_PWD_EMAIL = "account/send_pwd_email";
    public String ACCOUNT_SEND_PWD_TELEPHONE = "account/send_pwd_telephone";
    public String ACCOUNT_VERIFY_EMAIL = "account/verify_email";
    public String ACCOUNT_CREATE_ACTIVELOG = "account/create_activelog";
    public String ACCOUNT_CREATE_SEND_CODE = "account/create_send_code";
    public String ACCOUNT_VERIFY_SEND_CODE = "account/verify_send_code";
    public String FIND_SCORE = "account/find_score";
    public String ADD_SCORE = "account/add_score";
    public String FIND_FAVORITES = "cms/find_favorites";
    public String UPDATE_ACCOUNT = "account/update_account";
    public String ACCOUNT_LOGIN="account/login";
    /**
     * The four service base URLs share one host and differ only in port. Their read, note, user
     * and ask suffixes match the secret constants that follow.
     */
    public String HTTP_URL_READ = "http://203.0.113.1:3005/api/";
    public String HTTP_URL_NOTE = "http://203.0.113.1:3006/api/";
    public String HTTP_URL_USER = "http://203.0.113.1:3004/api/";
    public String HTTP_URL_ASK = "http://203.0.113.1:3007/api/";
    /**
     * There is one secret value per service, split the same way as the base URLs, plus
     * APPSECRET_FXZ. APPSECRET itself holds only the key name appsecret.
     */
    public String APPSECRET_READ = "YOUR_READ_APPSECRET";
    public String APPSECRET_NOTE = "YOUR_NOTE_APPSECRET";
    public String APPSECRET_USER = "YOUR_USER_APPSECRET";
    public String APPSECRET_ASK = "YOUR_ASK_APPSECRET";
    public String APPSECRET = "appsecret";
    public String APPSECRET_FXZ = "YOUR_APP_APPSECRET";
    /**
     * IMG_POST is a further full URL and ends in a slash.
     */
    public  String IMG_POST = "http://img.mobile.app.example/";
    
    /**
     * The static modifier adds nothing here, because interface fields are already static.
     */
    public static String XINGE_TOKEN = "xinge_token";


}
