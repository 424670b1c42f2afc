package ph.lanvetix.topsecure;

public final class R {
  private R() {}
}
