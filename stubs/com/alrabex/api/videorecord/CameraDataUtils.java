package com.alrabex.api.videorecord;

/** Stand-in for the media SDK's camera data types: facing, flash, state, sizes, open parameters. */
public class CameraDataUtils {

    public enum CameraFacing {
        FacingBack(0), FacingFront(1), FacingUnknown(-1);

        private final int value;

        CameraFacing(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FlashMode {
        FlashOff, FlashOn, FlashAuto, FlashRedEye, FlashTorch
    }

    public enum CameraState {
        CameraStateClosed, CameraStateOpen
    }

    public enum CameraResolutionMode {
        CAMERA_RESOLUTION_PRECISE_MODE, CAMERA_RESOLUTION_RANGE_MODE
    }

    public enum CameraDataFormat {
        CameraDataNV21, CameraDataYUV_888_Skip1
    }

    public static class CameraSize {
        public int width;
        public int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public CameraSize(CameraSize other) {
            this(other == null ? 0 : other.width, other == null ? 0 : other.height);
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    /** What to open the camera with: the wanted preview size, display rotation and size rule. */
    public static class CameraOpenParams {
        public int expectWidth;
        public int expectHeight;
        public int displayRotation;
        public CameraResolutionMode resolutionMode = CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
    }
}
