/*
 * Adds no members to User, so an instance carries only User's fields and behavior.
 */
package com.kk.sleep.model;

public class DetailReward extends User {

}
