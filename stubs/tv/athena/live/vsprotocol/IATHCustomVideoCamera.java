package tv.athena.live.vsprotocol;

/** Stand-in for the live SDK's custom camera handle (tv.athena.live.vsprotocol): a marker type. */
public interface IATHCustomVideoCamera {
}
