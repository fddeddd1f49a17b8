package norlarex.customizecallerscreen.fullscreenid;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Leaves ITelephony to the app's class path, so that the stand-in with endCall() and
 * answerRingingCall() is the one TelephonyManager hands out.
 */
public class PhoneTestRunner extends RobolectricTestRunner {

    public PhoneTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
    }
}
