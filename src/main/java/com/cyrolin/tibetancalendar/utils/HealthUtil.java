/*
 * Maps a month number to Android resource ids: two kinds of badge drawable, a mountain string and
 * a background image. Each method is a plain switch over 1 to 12 and returns 0 for any other
 * value, which is no valid resource id, so a caller that hands the result to a resource lookup
 * needs the month in range. The health_mountain strings and health_img drawables follow the month
 * number directly, while both badge tables swap some suffixes.
 */
package com.cyrolin.tibetancalendar.utils;

import com.cyrolin.tibetancalendar.R;

public class HealthUtil {

	/**
	 * Badge suffixes follow the month except for two swaps: months 2 and 4 use h4 and h2, and
	 * months 10 and 12 use h12 and h10.
	 */
	public static int getBadgeIcHui(int mouth) {
    	int badge = 0;
    	switch (mouth) {
    	case 1:
    		badge = R.drawable.ic_badge_h1;
    		break;
    	case 2:
    		badge = R.drawable.ic_badge_h4;
    		break;
    	case 3:
    		badge = R.drawable.ic_badge_h3;
    		break;
    	case 4:
    		badge = R.drawable.ic_badge_h2;
    		break;
    	case 5:
    		badge = R.drawable.ic_badge_h5;
    		break;
    	case 6:
    		badge = R.drawable.ic_badge_h6;
    		break;
    	case 7:
    		badge = R.drawable.ic_badge_h7;
    		break;
    	case 8:
    		badge = R.drawable.ic_badge_h8;
    		break;
    	case 9:
    		badge = R.drawable.ic_badge_h9;
    		break;
    	case 10:
    		badge = R.drawable.ic_badge_h12;
    		break;
    	case 11:
    		badge = R.drawable.ic_badge_h11;
    		break;
    	case 12:
    		badge = R.drawable.ic_badge_h10;
    		break;
		}
    	return badge;
}
  
/**
 * Uses the same month-to-suffix pattern as getBadgeIcHui, swaps of 2/4 and 10/12 included, but
 * draws from the ic_badge_s set instead of ic_badge_h.
 */
public static int getBadgeIcAcquire(int mouth) {
	int badge = 0;
	switch (mouth) {
	case 1:
		badge = R.drawable.ic_badge_s1;
		break;
	case 2:
		badge = R.drawable.ic_badge_s4;
		break;
	case 3:
		badge = R.drawable.ic_badge_s3;
		break;
	case 4:
		badge = R.drawable.ic_badge_s2;
		break;
	case 5:
		badge = R.drawable.ic_badge_s5;
		break;
	case 6:
		badge = R.drawable.ic_badge_s6;
		break;
	case 7:
		badge = R.drawable.ic_badge_s7;
		break;
	case 8:
		badge = R.drawable.ic_badge_s8;
		break;
	case 9:
		badge = R.drawable.ic_badge_s9;
		break;
	case 10:
		badge = R.drawable.ic_badge_s12;
		break;
	case 11:
		badge = R.drawable.ic_badge_s11;
		break;
	case 12:
		badge = R.drawable.ic_badge_s10;
		break;
	}
	return badge;
}
  
	/**
	 * Month n maps straight to health_mountain_n; a result of 0 signals a month outside 1 to 12.
	 */
	public static int getStrMountain(int mouth) {
		int mountain = 0;
		switch (mouth) {
		case 1:
			mountain = R.string.health_mountain_1;
    		break;
		case 2:
			mountain = R.string.health_mountain_2;
    		break;
		case 3:
			mountain = R.string.health_mountain_3;
    		break;
		case 4:
			mountain = R.string.health_mountain_4;
    		break;
		case 5:
			mountain = R.string.health_mountain_5;
    		break;
		case 6:
			mountain = R.string.health_mountain_6;
    		break;
		case 7:
			mountain = R.string.health_mountain_7;
    		break;
		case 8:
			mountain = R.string.health_mountain_8;
    		break;
		case 9:
			mountain = R.string.health_mountain_9;
    		break;
		case 10:
			mountain = R.string.health_mountain_10;
    		break;
		case 11:
			mountain = R.string.health_mountain_11;
    		break;
		case 12:
			mountain = R.string.health_mountain_12;
    		break;
		}
		return mountain;
	}
  
	/**
	 * Month n maps straight to health_img_n, with the same 0 result for anything outside 1 to 12.
	 */
	public static int getHealthBg(int mouth) {
		int healthBg = 0;
		switch (mouth) {
		case 1:
    		healthBg = R.drawable.health_img_1;
			break;
    	case 2:
    		healthBg = R.drawable.health_img_2;
    		break;
    	case 3:
    		healthBg = R.drawable.health_img_3;
    		break;
    	case 4:
    		healthBg = R.drawable.health_img_4;
    		break;
    	case 5:
    		healthBg = R.drawable.health_img_5;
    		break;
    	case 6:
    		healthBg = R.drawable.health_img_6;
    		break;
    	case 7:
    		healthBg = R.drawable.health_img_7;
    		break;
    	case 8:
    		healthBg = R.drawable.health_img_8;
    		break;
    	case 9:
    		healthBg = R.drawable.health_img_9;
    		break;
    	case 10:
    		healthBg = R.drawable.health_img_10;
    		break;
    	case 11:
    		healthBg = R.drawable.health_img_11;
    		break;
    	case 12:
    		healthBg = R.drawable.health_img_12;
    		break;
		}
		return healthBg;
	}
}
