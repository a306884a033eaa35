// Stand-in for the Tencent cloud upload SDK's com.tencent.upload.Const (SDK not served here).
package com.tencent.upload;

public class Const {

	/** The cloud environment; BizService only keeps a field of this type. */
	public enum ServerEnv {
	}
}
