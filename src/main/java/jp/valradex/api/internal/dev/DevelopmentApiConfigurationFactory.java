/*
 * Turns an XML document into a DevelopmentApiConfigurationImpl by reading every scinario element,
 * checking its api and index attributes and its api_data_file children, and collecting one
 * Scinario per API into a map keyed by API name. Any missing, duplicate or non-numeric setting
 * stops the whole parse with a ConfigurationException, so a returned configuration holds only
 * entries that passed every check.
 */
package jp.valradex.api.internal.dev;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valradex.api.conf.ConfigurationException;
import jp.valradex.api.conf.DevelopmentApiConfigurationImpl;
import jp.valradex.api.internal.util.WMUtility;
import jp.valradex.api.internal.xml.XMLObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DevelopmentApiConfigurationFactory {

	public DevelopmentApiConfigurationImpl parseDevelopmentApiConfiguration(
			XMLObject devObject) throws ConfigurationException {
		DevelopmentApiConfigurationImpl impl = new DevelopmentApiConfigurationImpl();
		
		// The tag search covers the whole document, so scinario elements are found at any depth,
		// in document order.
		NodeList scinarioNodeList = devObject.getDocument().getElementsByTagName("scinario");
		HashMap<String, Scinario> scinarioMap = new HashMap<String, Scinario>();
		if(scinarioNodeList == null || scinarioNodeList.getLength() == 0){
			// 設定情報がない場合
			throw new ConfigurationException("APIごとの設定情報がありません。");
		}
		for(int scinarioCount = 0; scinarioCount < scinarioNodeList.getLength();scinarioCount++){
			// <scinario>（シナリオ)ごとに処理する
			Element scinarioElement = (Element)scinarioNodeList.item(scinarioCount);
			
			final String api = scinarioElement.getAttribute("api");
			// The count in this message is the zero-based position among scinario elements, not a
			// source line: the third element reports 2.
			if(WMUtility.isEmpty(api)){
				// <scinario>要素内にapi属性が設定されていない
				throw new ConfigurationException(WMUtility.makeMessage(
						"API名が設定されていません。（%s行目）",
						String.valueOf(scinarioCount)));
			}
			
			// The map already holds every earlier scinario, so a second one with the same api
			// fails here.
			if(scinarioMap.containsKey(api)){
				// 重複のapiが設定されている
				throw new ConfigurationException(WMUtility.makeMessage(
						"API名が重複しています。API名=%s",api));
			}
			
			final String index = scinarioElement.getAttribute("index");
			
			Scinario scinario = new Scinario();
			scinario.setApiName(api);
			if(!WMUtility.isEmpty(index)){
				// index属性に設定されている場合
				try{
					// Integer.parseInt accepts a leading sign, so "-1" is stored; text that is not
					// an int, including values beyond int range, goes to the catch.
					scinario.setIndex(Integer.parseInt(index));
				}catch(NumberFormatException e){
					throw new ConfigurationException(WMUtility.makeMessage(
							"index属性に数値以外が設定されています。API名=%s, index=%s",api,index));
				}
			}
			
			// データファイル情報を取得する
			NodeList apiFileList = scinarioElement.getElementsByTagName("api_data_file");
			ArrayList<String> fileNameList = new ArrayList<String>();
			if(apiFileList == null || apiFileList.getLength() == 0){
				throw new ConfigurationException(WMUtility.makeMessage(
						"APIデータファイル情報が設定されていません。API名=%s",api));
			}
			for(int count = 0; count < apiFileList.getLength(); count++ ){
				Element fileElement = (Element) apiFileList.item(count);
				
				final String fileString = fileElement.getAttribute("file");
				if(WMUtility.isEmpty(fileString)){
					throw new ConfigurationException(WMUtility.makeMessage(
							"APIデータファイル名が設定されていません。API名=%s,（%s行目）",api,String.valueOf(count)));
				}
				
				fileNameList.add(fileString);
			}
			
			scinario.setFileName(fileNameList.toArray(new String[0]));
			
			scinarioMap.put(api,scinario);
			
			// Valid index values stop one below the file count: with two files, index 1 passes and
			// index 2 fails.
			if(scinario.getIndex() >= scinario.getFileName().length ){
				// 設定されたindexがファイル数より大きいもしくは同じ値の場合
				throw new ConfigurationException(WMUtility.makeMessage(
						"APIデータファイル数を超える値がindexに指定されています。" +
						"API名=%s, APIデータファイル数=%s, index属性=%s",
						api,String.valueOf(fileNameList.size()),index));
			}
			
		}
		impl.setScinario(scinarioMap);
		return impl;
	}

}
