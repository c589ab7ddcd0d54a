package tv.athena.live.vsprotocol;

public interface IATHCustomVideoListener {
}
