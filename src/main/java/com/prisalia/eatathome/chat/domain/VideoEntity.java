/*
 * Plain holder for a video's numeric ID, title, size, duration and file path.
 */
package com.prisalia.eatathome.chat.domain;

/**
 * @Description: video对象
 */
public class VideoEntity {
	public int ID;
	public String title;
	public int size;
	public int duration;
	public String filePath;

}
