/*
 * Plain record of one listed game: package name, title, description and icon URL, with no logic of
 * its own.
 */
package com.midavel.android.recommend;

/**
 * One of the maker's games, as the games server lists it.
 */
public class Game {
	public String pkg_name;
	public String title;
	public String desc;
	public String icon_url;
}
