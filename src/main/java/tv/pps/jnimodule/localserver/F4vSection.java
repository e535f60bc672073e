package tv.pps.jnimodule.localserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One segment of an F4V video: its file id, CDN url, sizes, whether it is the mp4 header, and where
 * the download saves it. F4vSectionContent writes and reads the segments in this field order.
 */
public class F4vSection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileId;
	private String url;
	private int fileSize;
	private int metaSize;
	private int isMp4Header;
	private String savePath;

	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getMetaSize() {
		return metaSize;
	}
	public void setMetaSize(int metaSize) {
		this.metaSize = metaSize;
	}
	public int getIsMp4Header() {
		return isMp4Header;
	}
	public void setIsMp4Header(int isMp4Header) {
		this.isMp4Header = isMp4Header;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void writeF4vSection(ObjectOutputStream oos) throws IOException {
		oos.writeUTF(fileId == null ? "" : fileId);
		oos.writeUTF(url == null ? "" : url);
		oos.writeInt(fileSize);
		oos.writeInt(metaSize);
		oos.writeInt(isMp4Header);
		oos.writeUTF(savePath == null ? "" : savePath);
	}

	public void readF4vSection(ObjectInputStream ois) throws IOException {
		fileId = ois.readUTF();
		url = ois.readUTF();
		fileSize = ois.readInt();
		metaSize = ois.readInt();
		isMp4Header = ois.readInt();
		savePath = ois.readUTF();
	}

	@Override
	public String toString() {
		return "{fileId:" + fileId + ", url:" + url + ", fileSize:" + fileSize + ", metaSize:" + metaSize
				+ ", isMp4Header:" + isMp4Header + ", savePath:" + savePath + "}";
	}
}
