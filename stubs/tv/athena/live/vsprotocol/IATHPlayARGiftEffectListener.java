package tv.athena.live.vsprotocol;

/** Stand-in for the live SDK's listener told when an AR gift effect has finished playing. */
public interface IATHPlayARGiftEffectListener {
    default void onComplete(String effectId) {
    }
}
