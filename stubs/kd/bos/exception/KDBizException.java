// Stand-in of the host platform: business exception.
package kd.bos.exception;

public class KDBizException extends RuntimeException {
    public KDBizException(String message) { super(message); }
}
