// Stand-in for the face SDK (not served; its camera and detection engine are a device):
// the statuses that the detection engine reports.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
  OK,
  DetectRemindCodeNoFaceDetected,
  DetectRemindCodeTimeout
}
