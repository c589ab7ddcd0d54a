package tv.athena.live.vsprotocol;

/** Stand-in for the live SDK's effect handler of a custom camera: a marker type. */
public interface IATHCustomVideoEffectHandler {
}
