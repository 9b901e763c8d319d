/*
 * Builds a VersionBean from the update server's reply, given either as JSON or as text with simple
 * tags. The JSON path uses org.json and falls back to defaults for absent keys. The XML path finds
 * each value with indexOf and substring instead of a parser.
 */
package com.cyvovik.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本对象
 *
 */
public class VersionObject {

	/**
	 * 从json格式字符串中解析为对象
	 * @param jsonStr
	 * @return
	 * @throws JSONException
	 */
	public static VersionBean parseObjFromJson(String jsonStr) throws JSONException{
		VersionBean bean = new VersionBean();
		// Throws JSONException if the text is not a JSON object or a present key has an
		// unconvertible value. Missing keys give -1 or an empty string.
		JSONObject jsonObj = new JSONObject(jsonStr);	
		bean.setVersionCode(jsonObj.has("versionCode")?jsonObj.getInt("versionCode"):-1);
		bean.setVersionMsg(jsonObj.has("versionMsg")?jsonObj.getString("versionMsg"):"");
		bean.setDownloadUrl(jsonObj.has("downloadUrl")?jsonObj.getString("downloadUrl"):"");
		bean.setForceUpVersionCode(jsonObj.has("forceUpVersionCode")?jsonObj.getInt("forceUpVersionCode"):-1);
		bean.setFileSize(jsonObj.has("fileSize")?jsonObj.getInt("fileSize"):-1);
		bean.setCacheVersion(jsonObj.has("cacheVersion")?jsonObj.getString("cacheVersion"):"");
		return bean;  
	}
	
	/**
	 * 从xml格式字符串中解析为对象
	 * @param xmlStr
	 * @return
	 * @throws Exception
	 */
	public static VersionBean parseObjFromXml(String xmlStr) throws Exception{
		// Turns each literal backslash-n pair into a real newline so multi-line versionMsg text
		// shows line breaks.
		String searchString = xmlStr.replace("\\n", "\n");
		VersionBean bean = new VersionBean();
		int value=0;
		// Value lies between the end of the opening tag and the start of the closing tag, e.g.
		// "<versionCode>12</versionCode>" gives start 13 and end 15, so "12". If the closing tag
		// is missing, indexOf returns -1 and substring throws. These first three fields are
		// therefore required.
		String versionCode = searchString.substring(searchString.indexOf("<versionCode>")+"<versionCode>".length(), searchString.indexOf("</versionCode>"));
		// parseInt rejects surrounding spaces, so "<versionCode> 12 </versionCode>" throws
		// NumberFormatException.
		value = Integer.parseInt(versionCode);
		System.out.println("versionCode="+value);
		bean.setVersionCode(value);

		String versionMsg = searchString.substring(searchString.indexOf("<versionMsg>")+"<versionMsg>".length(), searchString.indexOf("</versionMsg>"));
		System.out.println("versionMsg="+versionMsg);
		bean.setVersionMsg(versionMsg);

		String downloadUrl = searchString.substring(searchString.indexOf("<downloadUrl>")+"<downloadUrl>".length(), searchString.indexOf("</downloadUrl>"));
		System.out.println("downloadUrl="+downloadUrl);
		bean.setDownloadUrl(downloadUrl);

		// The optional fields are read only when their name appears in the text; otherwise the
		// bean keeps its defaults of -1 or an empty string. Only the first occurrence of each tag
		// is used.
		if(searchString.contains("forceUpVersionCode")){
			String forceUpVersionCode = searchString.substring(searchString.indexOf("<forceUpVersionCode>")+"<forceUpVersionCode>".length(), searchString.indexOf("</forceUpVersionCode>"));
			value = Integer.parseInt(forceUpVersionCode);
			System.out.println("forceUpVersionCode="+value);
			bean.setForceUpVersionCode(value);
		}

		if(searchString.contains("fileSize")){
			String fileSize = searchString.substring(searchString.indexOf("<fileSize>")+"<fileSize>".length(), searchString.indexOf("</fileSize>"));
			value = Integer.parseInt(fileSize);
			System.out.println("fileSize="+value);
			bean.setFileSize(value);
		}

		if(searchString.contains("cacheVersion")){
			String cacheVersion = searchString.substring(searchString.indexOf("<cacheVersion>")+"<cacheVersion>".length(), searchString.indexOf("</cacheVersion>"));
			System.out.println("cacheVersion="+cacheVersion);
			bean.setCacheVersion(cacheVersion);
		}
		return bean;  
	}
}
