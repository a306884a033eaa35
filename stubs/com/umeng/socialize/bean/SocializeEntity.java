// Stand-in for Umeng social's com.umeng.socialize.bean.SocializeEntity (SDK not served here).
package com.umeng.socialize.bean;

/** The share service's entity, handed to the post listeners. */
public class SocializeEntity {
}
