/*
 * Holds one news headline and its URL as strings, both null until set.
 */
package com.pelvevo.model;

public class News_list_Model {
	
	String News = null;
	
	String News_Url = null;
	 
	
	public String getNews() {
		return News;
	}
	public void setNews(String news) {
		News = news;
	}
	public String getNews_Url() {
		return News_Url;
	}
	public void setNews_Url(String news_Url) {
		News_Url = news_Url;
	}
	

}
