// Carries a runtime fault out of the code, adding each method's arguments on the way.
final class ErrorWrapper extends RuntimeException {

    String trace;

    ErrorWrapper(Throwable cause, String trace) {
        super(cause);
        this.trace = trace;
    }

    public String getMessage() {
        return trace;
    }

    static final ErrorWrapper wrap(Throwable t, String s) {
        // An existing wrapper grows its trace instead of nesting: wrap(wrap(e, "a"), "b") has
        // trace "a b".
        if (t instanceof ErrorWrapper) {
            ErrorWrapper w = (ErrorWrapper) t;
            w.trace = w.trace + ' ' + s;
            return w;
        }
        return new ErrorWrapper(t, s);
    }
}
