/*
 * Plain data holder for one sport entry on an ErrorBeen base: an image, a link, a name and an int
 * status, each stored and returned unchanged by its own setter and getter.
 */
package cn.com.pelronex.windflowers.bean;

public class Sport extends ErrorBeen {
	private static final long serialVersionUID = 1L;
	private String img;
	private String link;
	private String name;
	private int status;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
