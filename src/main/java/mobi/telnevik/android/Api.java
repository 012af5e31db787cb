/*
 * Declares static native entry points whose bodies live outside Java, along with the checked
 * exceptions ApiException and its subtype NoSuchResourceException. The class is abstract and has
 * only static members, so callers invoke the methods on the class itself. Most of the methods take
 * or return byte arrays, and a few take file descriptors or strings. Calling any of them before
 * the library that provides them is loaded throws UnsatisfiedLinkError.
 */
package mobi.telnevik.android;

import java.io.FileDescriptor;

public abstract class Api {

  /**
   * Receives a Class, an untyped context object and a method name, and returns nothing to Java.
   */
  public static native void fn68ff41e0cb5a0997190ea5817ffd2e9d(Class c, Object context, String method);

  public static native void fnb7c6d7993f9d3850b55e303e21aa056c(byte[] state, Progress progress);

  public static native void fn46d5f907a8d27b767ac7a72802350e1d(byte[] state);
  public static native void fn6779325a4eb829997535138e5ae12251(byte[] state);
  public static native void fnc00d372191d504445d9fa00f4c0cbadd(byte[] state);
  public static native void fnd65587d285f3bac64a9714b3dd06bf82(FileDescriptor in, FileDescriptor out);
  /**
   * This is the only method here that returns an int, and it receives the output descriptor
   * together with the data.
   */
  public static native int fn5a1aaa3ac33f5bb0d9cb008187e9805a(FileDescriptor out, byte[] data);
  public static native void fneb30df04b247dc2ba1092f444b7b2abe(byte[] data);

  public static native byte[] fn3d61380c259aed3e34f85cfbf90902ee(byte[] data);
  public static native byte[] fnae1f83066c3aaa22dde13743e5db38b3(byte[] data);
  public static native void fn3a2e8baef94e82944b4ba1ebae65a1d8();
  public static native byte[] fn2749f9c4b12456e0d061dde5c36d847c();
  public static native byte[] fn754ee712af6bc68bf0dbd1a9b06bd2ae(byte[] first, byte[] second);
  public static native byte[] fn6595593e347d39fc05ab7b027024b391();
  public static native byte[] fn9a8b12b9cad53fd2b971d71422dcd563();
  public static native byte[] fnc94e74e1b3079733668ca7c8dc9ba98d(byte[] data);
  public static native byte[] fndd5801a394525da26775b8163297e857(byte[] data, String text);
  public static native byte[] fnd75cc6f8f4262e5b05fb0f8e9a2bb73e(byte[] data);
  public static native byte[] fn9af5dc8f35dc9d4978a82a873f507660();
  /**
   * TelneVikPreferencesActivity.onCreate parses the returned bytes with Preferences.parseFrom. Any
   * exception there is shown to the user as a fatal error dialog.
   */
  public static native byte[] fnf5be068ed99b52e708ebae62141d98c8();
  public static native byte[] fna74f52a9dc6966ab777fd273c100e5ee();

  public static native void fn4ce500a2b498cc5e5f09d046b9dd76e4();
  public static native void fn7d13cebe8893196c59bc231a0f5c82c7();
  public static native void fna4486bb802ff88902140b27a132165f9();
  public static native void fnb59c989b80344706b87539d8ca02abbe();
  public static native void fnd024ee40c1fca18464c910cd941003c8();
  public static native void fnfe343645ce8b056433fa5769ec2db99e();

  public static native String fn801fdbbb5fe949019b16466170eb90a8(String s);
  public static native boolean fn435d0d4544845aa47a9587192a41edf0(String text, int first, int second);
  public static native byte[] fnb90f0bc3c381600b4862ce26251d0c6c();

  /**
   * Checked exception that carries only a message. Because NoSuchResourceException extends it, a
   * catch of ApiException also handles that subtype.
   */
  public static class ApiException extends Exception {

    /**
     * A fixed serialVersionUID keeps the serialized form of this class compatible across builds.
     */
    private static final long serialVersionUID = 5634291287610778153L;

    public ApiException(String message) {
      super(message);
    }

  };

  /**
   * A catch block for this type must come before any catch of ApiException, or the compiler
   * rejects it as unreachable.
   */
  public static class NoSuchResourceException extends ApiException {

    private static final long serialVersionUID = -327108667522462867L;

    public NoSuchResourceException(String message) {
      super(message);
    }

  }

}
