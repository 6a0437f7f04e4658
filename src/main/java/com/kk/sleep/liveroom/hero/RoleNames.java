/*
 * Maps role codes 1 to 4 to fixed display names. Any other code, including 0 or a negative value,
 * yields an empty string.
 */
package com.kk.sleep.liveroom.hero;

public class RoleNames {
    public static String getRoleName(int role){
        String roleNmae="";
        switch (role){
            case 1:
                roleNmae="曹操";
                break;
            case 2:
                roleNmae="刘备";
                break;
            case 3:
                roleNmae="关羽";
                break;
            case 4:
                roleNmae="张飞";
                break;
        }
        return roleNmae;
    }
}
