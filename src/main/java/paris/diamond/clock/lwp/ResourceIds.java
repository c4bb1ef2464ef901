package paris.diamond.clock.lwp;

/**
 * Resource ids that the custom text views read, pointing at the generated R.
 */
public final class ResourceIds {

    public static final class Styleable {
        // The MetaStyle styleable declared in res/values
        public static final int[] MetaStyle = R.styleable.MetaStyle;
    }
}
