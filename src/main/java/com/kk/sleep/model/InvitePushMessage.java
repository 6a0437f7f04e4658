/*
 * Four public fields with no accessors. Every field is an int or a String, so serialization needs
 * nothing more.
 */
package com.kk.sleep.model;

import java.io.Serializable;

public class InvitePushMessage implements Serializable {

	public int roomId;
	public String message;
	public String nickname;
	public String logo_thumb_image_addr;

}
