// Stand-in for the face SDK (not served; its camera and detection engine are a device):
// the liveness actions a capture may ask for; the app configures none.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
}
