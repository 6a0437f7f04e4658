/*
 * An empty base type with no members, which MessageEmojiBody extends.
 */
package com.kk.sleep.model;

public class MessageBody {

}
