package tv.athena.live.vsprotocol;

/** Stand-in for the live SDK's listener of a custom camera's preview. */
public interface IATHCustomVideoListener {
    void onStartPreview();
}
