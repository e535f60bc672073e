/*
 * Holds a numbered, titled list of F4vSection entries, saves it to a file through object streams
 * and renders it as JSON. The write and read methods share one layout: an int num, a UTF title, an
 * int section count, then each section's own fields. Those fields are written by writeF4vSection
 * and read by readF4vSection, so the two methods must change together. getJsonStr turns the
 * sections into an f4v array of name, msize and fsize objects, leaving out sections flagged as MP4
 * headers.
 */
package tv.pps.jnimodule.localserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.velreren.android.corejar.CoreLogs.Log2;
import com.iqiyi.video.download.utils.DownloadExceptionLogger;

public class F4vSectionContent  implements Serializable{
	private static final long serialVersionUID = -7276732366418609012L;
	private int num;
	private String title;
	private F4vSection[] f4vSections;
	
	public F4vSection[] getF4vSections() {
		return f4vSections;
	}
	/**
	 * Returns null when there are no sections or JSON building fails. Otherwise it returns a
	 * string shaped like {"f4v":[{"name":..,"msize":..,"fsize":..}]}, where name is only the
	 * file-name part of each save path.
	 */
	public String getJsonStr() {
		String ret = null;
		if(f4vSections!=null && f4vSections.length!=0) {
			try {
				JSONArray f4v = new JSONArray();
				boolean hasMP4Header = false;
				for(int i=0; i<f4vSections.length; ++i) {
					F4vSection section = f4vSections[i];
					if(section.getIsMp4Header() == 1) {
						Log2.i("F4v", section.getFileId() + ">>Mp4Header()==1");
						hasMP4Header = true;
						continue;
					}
					
					JSONObject json = new JSONObject();
					json.put("name", new File(section.getSavePath()).getName());
					// The first data section gets msize 0. For [header, A, B], the header is
					// skipped, A at index 1 gets 0 and B gets its meta size; for [A, B], A at
					// index 0 gets 0.
					if(i == 0 && !hasMP4Header){
						Log2.i("F4v", section.getFileId() + ">>i == 0 && !hasMP4Header");
						json.put("msize",  0);
					} else if(i == 1 && hasMP4Header) {
						Log2.i("F4v", section.getFileId() + ">>i== 1 && hasMP4Header");
						json.put("msize",  0);
					} else {
						Log2.i("F4v", section.getFileId() + ">>section.getMetaSize()");
						json.put("msize", section.getMetaSize());					
					}					
					json.put("fsize", section.getFileSize());
					f4v.put(json);
				}
				ret = new JSONStringer().object().key("f4v").value(f4v).endObject().toString();
			} catch (JSONException e) {
				DownloadExceptionLogger.printStackTrace(e);
			}
		}
		return ret;
	}
	
	public int getNum() {
		return num;
	}
	public String getTitle() {
		return title;
	}
    public void readF4vSectionContent(String savePath) {
    	File contentFile = new File(savePath);
    	FileInputStream  fis = null;
    	ObjectInputStream ois = null;
    	try {
    		fis = new FileInputStream(contentFile);
    		ois = new ObjectInputStream(fis);
        	this.num = ois.readInt();
        	this.title = ois.readUTF();
        	int f4vSectionLength = ois.readInt();
        	// A count of zero or less leaves f4vSections as it was before the call.
        	if(f4vSectionLength > 0){
        		f4vSections = new F4vSection[f4vSectionLength];
        		for(int i = 0; i < f4vSectionLength; i++){
        			f4vSections[i] = new F4vSection();
        			f4vSections[i].readF4vSection(ois);
        		}
        	}
    	} catch (Exception e) {
    		// On failure the sections are dropped, though num and title may already hold values
    		// read before the error.
    		f4vSections = null;
    		DownloadExceptionLogger.printStackTrace(e);
    	}finally{
       		if(ois != null) {
       			try {
					ois.close();
				} catch (IOException e) {
					DownloadExceptionLogger.printStackTrace(e);
				}
       		}
       		if(fis != null) {
       			try {
					fis.close();
				} catch (IOException e) {
					DownloadExceptionLogger.printStackTrace(e);
				}
       		}
    	}
    }
	public void setF4vSections(F4vSection[] f4vSections) {
		this.f4vSections = f4vSections;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		if(f4vSections==null)
			return "";
		
		StringBuilder builder = new StringBuilder();
		builder.append("F4vSectionContent:{ ");
		for(int i=0,len=f4vSections.length; i<len; ++i)
		{
			builder.append(i).append("-").append(f4vSections[i]).append("\n");
		}
		
		builder.append(", num: ").append(num);
		builder.append(", title:").append(title);
		builder.append(" }");
		
		return builder.toString();
	}

    public boolean writeF4vSectionContent(String savePath) {
    	File contentFile = new File(savePath);
    	FileOutputStream fos = null;
    	ObjectOutputStream oos = null;
    	boolean ret = false;
    	try {
    		// Passing false truncates any existing file rather than appending to it.
    		fos = new FileOutputStream(contentFile, false);
    		oos = new ObjectOutputStream(fos);
    		oos.writeInt(num);
    		oos.writeUTF(title);
    		// With no sections the count is not written at all, so the file holds only num and
    		// title.
    		if(f4vSections != null){
    			int f4vSectionLength = f4vSections.length;
    			oos.writeInt(f4vSectionLength);
    			for(int i = 0; i < f4vSectionLength; i++){
    				f4vSections[i].writeF4vSection(oos);
    			}
    		}
    		// Reached only when every write succeeded. A null title makes writeUTF throw, so the
    		// result is then false; errors while closing are logged but leave the result
    		// unchanged.
    		ret = true;
    	} catch (Exception e) {
    		DownloadExceptionLogger.printStackTrace(e);
    	}finally{
    		if(oos != null){
    			try {
					oos.close();
				} catch (IOException e) {
					DownloadExceptionLogger.printStackTrace(e);
				}
    		}
    		if(fos != null){
    			try {
					fos.close();
				} catch (IOException e) {
					DownloadExceptionLogger.printStackTrace(e);
				}
    		}
    	}
    	return ret;
    }
}
