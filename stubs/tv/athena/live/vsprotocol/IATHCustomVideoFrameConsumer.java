package tv.athena.live.vsprotocol;

/** Stand-in for the live SDK's consumer of the frames a custom camera produces. */
public interface IATHCustomVideoFrameConsumer {
    void consumeByteArrayFrame(byte[] data, int format, int height, int width, int rotation, long timestampNs);

    void consumeTextureFrame(int textureId, int target, int height, int width, int rotation, long timestampNs,
                             float[] matrix);
}
