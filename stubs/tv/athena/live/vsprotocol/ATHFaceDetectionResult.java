package tv.athena.live.vsprotocol;

public class ATHFaceDetectionResult {
}
