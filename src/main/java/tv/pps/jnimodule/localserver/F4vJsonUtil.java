/*
 * Turns a downloaded video's JSON description into a segment list, and stores that list and its
 * sizes on the DownloadObject. The one-argument initializer reads the JSON file from the download
 * folder and takes the vid from the JSON URL. It then calls the overload, which runs
 * initF4vSectionWithPath, then initF4vSection, then vs2sections and createF4vSection. That chain
 * assigns save paths, stores the result in downObject.f4vSections and totals the sizes. createPfvs
 * reads that stored result, so it returns 0 unless initialization ran first. Other helpers fetch
 * JSON or URL text over HTTP with bounded retries, extract a vid, and move save paths to a new
 * folder.
 */
package tv.pps.jnimodule.localserver;

import android.text.TextUtils;

import com.iqiyi.video.download.task.retry.RetryController;
import com.iqiyi.video.download.utils.DownloadExceptionLogger;
import com.iqiyi.video.download.filedownload.helper.FileDownloadHelper;
import com.iqiyi.video.download.filedownload.http.HttpDownloadAdapter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class F4vJsonUtil {
	public static final String TAG = "F4vJsonUtil";
	
	/**
	 * Caps failed fetches in retryDownloadJsonData, counted separately from whatever limit the
	 * RetryController keeps.
	 */
	public static final int   MIX_RETRY_COUNT = 6;
	
	public static byte[] retryDownloadJsonData(DownloadObject downloadObj, RetryController rc){
		CoreLogs.log(TAG,"retryDownloadJsonData");
		
		byte[] jsonData = null;
		String jsonUrl = downloadObj.f4vJsonUrl;
		int requestCount = 0;
		Random random = new Random();
		// The loop ends when a fetch returns data, the controller stops allowing retries, or six
		// fetches have failed. The last fetch result is returned, which is null if every fetch
		// failed or the loop never ran.
		while(rc.shouldRetry() && requestCount < MIX_RETRY_COUNT){
			HttpDownloadAdapter<DownloadObject> adapter = new HttpDownloadAdapter<DownloadObject>();
			byte[] data = adapter.fetchBytes(jsonUrl);
			jsonData = data;
			
			if(data != null || !rc.shouldRetry()){
				break;
			}
			requestCount ++;
			CoreLogs.log(TAG,"download json failed , requestCount:",requestCount);
			// The delay is derived from the current failure count. sleepSeconds also receives the
			// latest shouldRetry value.
			int sleepTime = FileDownloadHelper.randomRetryDelay(random,requestCount);
			CoreLogs.log(TAG,"sleepTime:",sleepTime);
			FileDownloadHelper.sleepSeconds(rc.shouldRetry(),sleepTime);
		}
		return jsonData;
	}
	
	/**
	 * Makes a single fetch with no retry and returns the body decoded as UTF-8, or null when the
	 * fetch yields nothing.
	 */
	public static String getRealF4vUrl(String request){
		String realUrl = null;
		CoreLogs.log(TAG, "getRealF4vUrl>>request = ", request);
		byte[] data = new HttpDownloadAdapter<DownloadObject>().fetchBytes(request);
		if(data == null){
			CoreLogs.log(TAG, "getRealF4vUrl>>inputStream==null");
		}else{
			try{
				String text = new String(data, "UTF-8");
				CoreLogs.log(TAG, "getRealF4vUrl().返回的真实f4v_url:", text);
				realUrl = text;
			}catch(UnsupportedEncodingException e){
				DownloadExceptionLogger.printStackTrace(e);
			}
		}
		return realUrl;
	}
	
	/**
	 * Drops the last path segment and returns the one before it. For example, "a/b/c" becomes
	 * "a/b", which yields "b". A URL with one or no slash yields null.
	 */
	public static String getVid(String jsonUrl){
		String vid = null;
		if(!TextUtils.isEmpty(jsonUrl)){
			CoreLogs.log(TAG, "jsonUrl = ", jsonUrl);
			//去掉最后一段路径
			int index = jsonUrl.lastIndexOf("/");
			if(index != -1){
				jsonUrl = jsonUrl.substring(0, index);
			}
			CoreLogs.log(TAG, "jsonUrl 1 = ", jsonUrl);
			index = jsonUrl.lastIndexOf("/");
			if(index == -1){
				CoreLogs.log(TAG, "url:", jsonUrl, ",无法提取vid");
			}else{
				vid = jsonUrl.substring(index+1);
				CoreLogs.log(TAG, "从jsonUrl提取的vid:", vid);
			}
		}
		return vid;
	}
	
	/**
	 * 获取pfvs文件
	 */
	private static File getPfvs(DownloadObject downloadObject){
		// The index file lives in the download folder and is named by the download id.
		return new File(downloadObject.downloadFileDir, downloadObject.getId()+".pfvs");
	}
	
	/**
	 * 将 F4vSectionContent 的jsonStr写入xxx.pfvs中
	 */
	public static int createPfvs(DownloadObject  downloadObject){
		CoreLogs.d(TAG, "createPfvs()!");
		//TODO 确保调用createPfvs前事先调用过 initQiyiVideo() 函数
		if(null==downloadObject.f4vSections){
			return 0;
		}
		File pfvs = getPfvs(downloadObject);
		// The cast relies on f4vSections having been set to an F4vSectionContent by the
		// initializer.
		String text = ((F4vSectionContent)downloadObject.f4vSections).getJsonStr();
		CoreLogs.d(TAG, "getJsonStr():", text);
		if(TextUtils.isEmpty(text))
		{
			return 0;
		}
		// Return codes: 1 means the text was written, 0 means there was nothing to write, and -1
		// means an IOException occurred, after any partial file has been deleted.
		int value = 0;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bufw = null;
		try{
			fos = new FileOutputStream(pfvs);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bufw = new BufferedWriter(osw);
			bufw.write(text);
			bufw.flush();
			value = 1;

		}catch(IOException ex){
			if(pfvs.exists()){
				boolean ret = pfvs.delete();
				CoreLogs.log(TAG, pfvs.getAbsolutePath()," create file:",ret);
			}
			value = -1;
		}finally{
			if(null != fos)
				try{
					fos.close();
				}catch(IOException e){
					DownloadExceptionLogger.printStackTrace(e);
				}
			if(null != osw)
				try{
					osw.close();
				}catch(IOException e){
					DownloadExceptionLogger.printStackTrace(e);
				}
			if(null != bufw)
				try{
					bufw.close();
				}catch(IOException e){
					DownloadExceptionLogger.printStackTrace(e);
				}
		}
		return value;
	}
	
	/**
	 * Clears and refills sectionList. It returns false on a missing JSON key, an empty bmeta file
	 * id, an empty file array, or any entry that createF4vSection rejects. Entries added before
	 * the failure stay in the list.
	 */
	private static boolean vs2sections(JSONObject vs, int type,String host, List<F4vSection> sectionList){
		if(null==vs || null==sectionList) return false;
		sectionList.clear();
		F4vSection 	section;
		int 		bid;
		try{
			String mp4hd = vs.getString("mp4hd");
			int mp4hdsz = vs.getInt("mp4hdsz");
			String fileId = getFileId(mp4hd);
			section = new F4vSection();
			section.setFileId(fileId);
			section.setUrl(changeHost(mp4hd));
			section.setFileSize(mp4hdsz);
			section.setIsMp4Header(1);
			
			String bmeta = vs.getString("bmeta");
			int bmetasz = vs.getInt("bmetasz");
			
			String bmetaFileId = getFileId(bmeta);
			
			if(TextUtils.isEmpty(bmetaFileId)) return false;//添加bmeta信息失败，则认为失败
			
			F4vSection bmetaSection = new F4vSection();
			bmetaSection.setFileId(bmetaFileId);
			bmetaSection.setUrl(changeHost(bmeta));
			bmetaSection.setFileSize(bmetasz);
			sectionList.add(bmetaSection);
			
			bid = vs.getInt("bid");
			JSONArray fs = null;
			// Type 2 reads the "flvs" array and any other type reads "fs", matching the "du"/"dd"
			// host choice in initF4vSection.
			if(2 == type){
				fs = vs.getJSONArray("flvs");
			}else{
				fs = vs.getJSONArray("fs");
			}
			if(fs == null || fs.length() == 0)return false;
			
			for(int i=0; i<fs.length(); i++){
				section = createF4vSection((JSONObject)fs.opt(i),host,bid);
				if(section == null) return false;
				sectionList.add(section);        
			}
		}catch(JSONException e){
			DownloadExceptionLogger.printStackTrace(e);
			return false;
		}
		return true;
	}
	
	/**
	 * Only the parent folder changes and each file name is kept, so "/old/k001.f4v" with "/new"
	 * becomes "/new/k001.f4v". Sections with an empty save path are skipped.
	 */
	public static boolean updateF4vSectionSavePath(F4vSectionContent f4vSectionContent, String newParentFolder) {
		if (f4vSectionContent == null || TextUtils.isEmpty(newParentFolder)) {
			return false;
		}
		F4vSection[] sections = f4vSectionContent.getF4vSections();
		if (sections == null) {
			return false;
		}
		for (F4vSection section : sections) {
			String oldPath = section.getSavePath();
			if(!TextUtils.isEmpty(oldPath)) {
				String fileName = new File(oldPath).getName();
				String newPath;
				if(!newParentFolder.endsWith(File.separator))
					newPath = newParentFolder + File.separator + fileName;
				else
					newPath = newParentFolder + fileName;
				section.setSavePath(newPath);
				CoreLogs.d(TAG, "更新F4v的路径,老路径:", oldPath,",新路径:", newPath);
			}
		}
		return true;
	}
	
	/**
	 * 将json文件转成f4vSectionContent，并设置各分段的保存路径
	 */
	private static boolean initF4vSectionWithPath(String strJson, long tvid,
										String vid, F4vSectionContent f4vSectionContent,
										String path, String f4vName
										) {
		boolean ret = initF4vSection(strJson, tvid, vid, f4vSectionContent);
		if(!ret){
			CoreLogs.log(TAG, f4vName, "解析json文件出错1");
			return false;
		}
		F4vSection[] sections = f4vSectionContent.getF4vSections();
		if(sections == null || sections.length == 0){
			CoreLogs.log(TAG, f4vName, "解析json文件出错3");
			return false;
		}

		String pathPrefix;
		// Adds a separator only when the folder lacks one, so no doubled separator appears in the
		// prefix.
		if(!path.endsWith(File.separator))
			pathPrefix = path + File.separator + f4vName;
		else
			pathPrefix = path + f4vName;
		
		for(int j=0; j<sections.length; j++){
			// Numbering is 1-based and zero-padded to three digits. With path "/d" and name "k",
			// the sections become "/d/k001…" and the index file is "/d/k000.section".
			String num = String.format("%03d",(j+1));
			F4vSection section = sections[j];
			String filePath;
			if(section.getIsMp4Header() != 0){
				filePath = pathPrefix+num+".mp4header";
			}else{
				filePath = pathPrefix+num+".f4v";
			}
			CoreLogs.log(TAG, f4vName, "解析json文件成功");
			section.setSavePath(filePath);

		}
		File file = new File(pathPrefix+String.format("%03d",0) + ".section");
		// An existing index file is kept as is and is not rewritten with the new content.
		if(!file.exists()){
			f4vSectionContent.writeF4vSectionContent(file.getAbsolutePath());
		}
		CoreLogs.log(TAG, f4vName, "解析json文件成功");
		return true;
	}

	/**
	 * 读取已下载的json文件，从jsonUrl提取vid后初始化分段信息
	 */
	public static boolean initQiyiVideo(DownloadObject downObject){
		File file = new File(downObject.downloadFileDir, downObject.fileName);
		CoreLogs.log(TAG, downObject.getName(), "初始化分段信息，json文件名:", file.getAbsolutePath());

		if(!(file.exists())){
			CoreLogs.log(TAG, downObject.getName(), "初始化分段信息，json文件不存在");
			return false;
		}
		
		String json = file2String(file);
		String f4vUrl = downObject.f4vJsonUrl;
		
		if(TextUtils.isEmpty(f4vUrl)) {
			CoreLogs.log(TAG, downObject.getFullName(), "解析json文件,jsonUrl为空！");
			return false;
		}
		// Dropping a trailing slash makes the vid the last segment: "a/b/" becomes "a/b", which
		// yields "b". getVid instead takes the second-to-last segment.
		if(f4vUrl.endsWith("/")){
			f4vUrl = f4vUrl.substring(0,f4vUrl.length()-1);
		}
		
		int nIndex = f4vUrl.lastIndexOf("/");
		if(nIndex == -1) {
			CoreLogs.log(TAG, downObject.getFullName(), "下载json地址错误，无法提取vid");
			return false;
		}
		
		String vid = f4vUrl.substring(nIndex+1);
		CoreLogs.log(TAG, "从jsonUrl提取的vid:", vid);
		return initQiyiVideo(downObject, downObject.getTVId(), vid, json, downObject.DOWNLOAD_KEY);
	}
	
	public static boolean initQiyiVideo(DownloadObject downObject, String tvid,String vid,String strJson,String keyVid){//解析
		// All four strings must be non-empty. keyVid is the file-name prefix for every section and
		// for the index file.
		if(downObject == null || TextUtils.isEmpty(tvid)||TextUtils.isEmpty(vid)||TextUtils.isEmpty(strJson)||TextUtils.isEmpty(keyVid)) {
			CoreLogs.log(TAG, "json数据为空，无法初始化");
			return false;
		}
		
		long tvIdInt;
		// The tvid must parse as a long, because initF4vSection compares it with the tvid in the
		// JSON.
		if(StringUtils.isLong(tvid)){
			tvIdInt = Long.parseLong(tvid);
		}else{
			CoreLogs.log(TAG, keyVid, "下载json地址错误，tvId不是long");
			return false;
		} 
		
		F4vSectionContent f4vSectionContent = new F4vSectionContent();
		f4vSectionContent.setTitle(StringUtils.defaultIfNull(downObject.getName(),""));
		boolean ret = initF4vSectionWithPath(strJson,tvIdInt,vid,f4vSectionContent,downObject.downloadFileDir, keyVid);
		if(!ret){
			CoreLogs.log(TAG, downObject.getName(), "初始化分段信息，jni解析失败");
			return false;
		}
		
		// The content is stored on the download object only after parsing and path assignment both
		// succeed.
		downObject.f4vSections = f4vSectionContent;
		CoreLogs.log(TAG, keyVid, "初始化分段信息结果start");
		F4vSection [] f4vSections = f4vSectionContent.getF4vSections();
		for(F4vSection s : f4vSections){
			CoreLogs.log(TAG, "section fileId:", s.getFileId(),
					", url:", s.getUrl()
					,", isMp4header:",s.getIsMp4Header()
					,", metaSize:",s.getMetaSize()
					,", fileSize:",s.getFileSize()
					,", savePath:",s.getSavePath());
		}
		CoreLogs.log(TAG, keyVid, "，初始化分段信息结果end");
		//计算已下载的大小
		long totalSize = 0;
		long completeSize = 0;
		// completeSize sums the on-disk lengths of the section files, and File.length gives 0 for
		// missing files. totalSize sums the sizes declared in the JSON. Together they give the
		// download progress.
		for(F4vSection section : f4vSections){
			File f = new File(section.getSavePath());
			long len = f.length();
			int fileSize = section.getFileSize();
			
			completeSize += len;
			totalSize += fileSize;
		}
		downObject.fileSize = totalSize;
		downObject.setCompleteSize(completeSize);
		return true;
	}
	
	/**
	 * Reads "t" to choose the host key, then scans each "tkl" group's "vs" array for the entry
	 * whose "vid" equals vid. If none matches, it falls back to the last non-matching entry with
	 * non-empty mp4hd and bmeta. It succeeds only with at least two sections.
	 */
	private static boolean initF4vSection(String strjson, long tvId, String vid, F4vSectionContent f4vSectionContent){
		if(TextUtils.isEmpty(strjson) || TextUtils.isEmpty(vid) || f4vSectionContent == null) return false;
		try{
			JSONObject json = new JSONObject(strjson);
			long tvid = json.getLong("tvid");//服务器返回的tvid
			if(tvId != tvid){
				CoreLogs.log(TAG, "详情页tvid 和 f4vjson中的tvid不相等");
				//先不处理
			}
			
			int type = json.getInt("t");
			
			String dd = null;
			if(type == 2){
				dd = json.getString("du");
			}else{
				dd = json.getString("dd");
			}
			
			if(TextUtils.isEmpty(dd))return false;
			String finalHost = changeHost(dd);//修改host地址
			List<F4vSection> sectionList = new ArrayList<F4vSection>();
			
			JSONArray tkl = json.getJSONArray("tkl");
			if(tkl == null || tkl.length() == 0) return false;
			
			JSONArray vs = null;
			boolean bContinue = true;
			JSONObject backupVs = null;//记录有效的vs信息，作为一个备份，无法找到本vid的分段信息时用
			// bContinue stays true until the matching vid has been parsed. Setting it false both
			// exits the inner loop and breaks the outer one.
			for(int i=0; i<tkl.length(); i++){
				vs = ((JSONObject)tkl.opt(i)).getJSONArray("vs");
				if(vs == null || vs.length() == 0){continue;}
				CoreLogs.log(TAG, "TVid = ", tvId);
				CoreLogs.log(TAG, "VID = ", vid);
				for(int j=0;j<vs.length();j++){
					JSONObject vsObj = (JSONObject)vs.opt(j);
					
					String entryVid = vsObj.getString("vid");
					CoreLogs.log(TAG, "_vid = ", entryVid);
					if(vid.equals(entryVid)){//判断同vid
						// A matching entry that fails to parse aborts the whole parse rather than
						// falling back to the backup entry.
						bContinue = vs2sections(vsObj, type, finalHost, sectionList);//json解析vs分段信息--》以_vid分段信息为准
						if(!bContinue){
							return false;
						}
						//跳出vs循环
						bContinue = false;
						break;
					}else{
						// getString throws when a key is absent, so any non-matching entry without
						// mp4hd or bmeta aborts the parse through the JSONException handler.
						String checkStr = vsObj.getString("mp4hd");
						String checkMeta = vsObj.getString("bmeta");
						if((!TextUtils.isEmpty(checkStr)) && (!TextUtils.isEmpty(checkMeta))){
							backupVs = vsObj;//记录有效的vs信息，作为一个备份，无法找到本vid的分段信息时用
						}
					}
				}
				if(!bContinue){
					break;//找到等于本vid的vs信息块，跳出，而不再循环
				}
			}
			
			//如果没有找到相应的vid，则用mianVs作为vs，解析。
			if( bContinue && (null != backupVs)) {
				CoreLogs.log(TAG, "找不到指定vid的视频，用备用vs列表，备用vid为"+backupVs.getString("vid"));
				boolean isok = vs2sections(backupVs, type, finalHost, sectionList);
				if (!isok) {
					CoreLogs.log(TAG, "备用vs列表解析失败！！");
					return false;
				} else {
					CoreLogs.log(TAG, "备用vs列表解析成功！！");
				}
			}
			
			// Two sections is the minimum: the bmeta section plus at least one file section.
			if(sectionList.size()<=1){
				CoreLogs.log(TAG, "检查sectionList数量，小于等于1，失败");
				return false;
			}
			
			F4vSection[] f4vSections = new F4vSection[sectionList.size()];
			for(int index=0;index<sectionList.size();index++){
				f4vSections[index] = sectionList.get(index);
			}

			f4vSectionContent.setF4vSections(f4vSections);
			f4vSectionContent.setNum(f4vSections.length);
		}catch(JSONException e){
			DownloadExceptionLogger.printStackTrace(e);
			CoreLogs.log(TAG, "解析JSON异常！！");
			return false;
		}
		return true;
	}
	/**
	 * 将地址中的host修改，修改为 http://pdata.video.velreren.com
	 */
	private static String changeHost(String url){
		return url.replace("http://data.video.velreren.com", "http://pdata.video.velreren.com");
	}
	
	/**
	 * Returns the last path segment without its extension, so "x/y/abc.f4v" gives "abc". A
	 * trailing slash or an empty input gives null.
	 */
	private static String getFileId(String fileUrl){
		String fileId = null;
		if(!TextUtils.isEmpty(fileUrl)){
			int index = fileUrl.lastIndexOf("/");//捕获到文件名 fid
			if(index != -1 && index != fileUrl.length()-1){
				fileId = fileUrl.substring(index+1);
				index = fileId.indexOf(".");//==-1时，也能原样返回 fid
				if(index != -1){
					fileId = fileId.substring(0,index);
				}
			}
		}
		return fileId;
	}
	
	/**
	 * Returns null on an empty host, an empty or undecodable "l" path, or any missing key.
	 * Otherwise it prefixes the host to the path and reads the file size from "b" and the meta
	 * size from "msz".
	 */
	private static F4vSection createF4vSection(JSONObject fileJson,String host,int bid){
		if(fileJson == null || TextUtils.isEmpty(host)) return null;
		F4vSection section = null;
		
		try{
			section = new F4vSection();
			String url = fileJson.getString("l");
			
			if(TextUtils.isEmpty(url)){
				return null;
			}

			//bid为4或5且地址不含"/"时，地址是编码过的，需要先解码
			if((4==bid || 5==bid) && (!url.contains("/"))){
				url = vrs_decode(url);
			}
			
			String fileId = getFileId(url);
			
			if(TextUtils.isEmpty(fileId)){
				return null;
			}
			
			section.setFileId(fileId);
			section.setUrl(host+url);
			section.setFileSize(fileJson.getInt("b"));
			section.setMetaSize(fileJson.getInt("msz"));
		}catch(JSONException e){
			DownloadExceptionLogger.printStackTrace(e);
			return null;
		}
		return section;
	}


	//region 将流转字符串
	 private static String file2String(File file){
		FileInputStream fis 			= 	null;
		ByteArrayOutputStream baos		=	null;
	    try {  
			fis = new FileInputStream(file);
			baos = new ByteArrayOutputStream();
	    	int total;
	    	while((total = fis.read() )!= -1){
	    		baos.write(total);
	    	}
	    	byte[] bs = baos.toByteArray();
	    	return new String(bs, "UTF-8");
	    }catch (FileNotFoundException e) {  
	    	DownloadExceptionLogger.printStackTrace(e);
	    } catch (IOException e1) {  
	    	DownloadExceptionLogger.printStackTrace(e1);
	    }finally{
	    	if(null != fis)
				try{
					fis.close();
				}catch(IOException e){
					DownloadExceptionLogger.printStackTrace(e);
				}
	    	if(null != baos)
				try{
					baos.close();
				}catch(IOException e){
					DownloadExceptionLogger.printStackTrace(e);
				}
	    }  
	    return null;  
	}  
	//endregion

	

	private static int vrs_htoi(String str){
		int value = 0;
		int length = str.length();
		for(int i=0; i<length; i++){
			value = value << 4;
			char item = str.charAt(i);
			
			if(item<='9'){
				value = value + (item-'0');
			}else if(item<'F'){
				value = value + (item-'A') + 10;
			}else{
				value = value + (item-'a') + 10;
			}
		}
		
		return value;
	}
	
	/**
	 * The XOR key depends on addend mod 3: 0 selects 'g', 1 selects 'y', and 2 selects 'H'.
	 */
	private static char vrs_get_XOR_code(int index,int addend){
		char xor_char = 'g';
		
		int mod = addend % 3;
		if( mod == 1 ) {
			xor_char = 'y'; // 异或y
		}
		else if( mod == 2 ) {
			xor_char = 'H'; // 异或H
		}
		
		return (char)(index ^ xor_char);
	}
	
	/*
	 * 将以"-"分隔的十六进制串逐段异或解码，结果按倒序拼接返回
	 */
	private static String vrs_decode(String index){
		// Each segment's value is XORed with a key chosen from its position, and each result is
		// inserted at the front, so the output runs in reverse. With two segments, the first uses
		// addend 1 (key 'y') and the second uses 0 (key 'g').
		StringBuilder download = new StringBuilder();
		
		int addend=1;			//加数，每次循环减1
		int length = index.length();
		
		int m = 0;
		for(int p=0;p<length;p++){
			char _char = index.charAt(p);
			if( _char == '-'){
				m++;
			}
		}
		// The segment count is the dash count plus one. It serves as the starting addend and
		// decreases by one per segment.
		m++;
		addend = m;
		
		String[] nums = index.split("-");
		int arrayLength = nums.length;
		for(int q=0;q<arrayLength;q++){
			int tempInt = vrs_htoi(nums[q]);
			char xorChar = vrs_get_XOR_code(tempInt,addend-1);
			download.insert(0,xorChar);
			addend--;
		}
		return download.toString();
	}
}
