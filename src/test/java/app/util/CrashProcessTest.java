/*
 * Runs under Robolectric to check two process helpers. CrashUtils.reportToDropBox returns false in
 * every case tried and writes log entries under its tag only for null inputs.
 * ProcessUtils.getProcessName keeps the name it reads from the process's cmdline. The second test
 * first resets ProcessUtils' static pid and processName fields by reflection, so earlier callers'
 * cached values don't affect it.
 */
package app.util;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashProcessTest {

    @Test
    public void reportToDropBoxIsFalseOnEveryPathAndLogsFailures() {
        assertFalse(CrashUtils.reportToDropBox(RuntimeEnvironment.getApplication(), new Exception("x")));
        // A valid context and exception still give false but leave no log entry under the tag.
        assertTrue(ShadowLog.getLogsForTag("CrashUtils").isEmpty());
        assertFalse(CrashUtils.reportToDropBox(null, new Exception("x")));
        assertFalse(CrashUtils.reportToDropBox(RuntimeEnvironment.getApplication(), null));
        // The two calls with a null argument leave two entries between them.
        assertEquals(2, ShadowLog.getLogsForTag("CrashUtils").size());
    }

    @Test
    public void getProcessNameReadsCmdlineOnceRetryingAfterAFailedRead() throws Exception {
        Field pid = ProcessUtils.class.getDeclaredField("pid");
        Field name = ProcessUtils.class.getDeclaredField("processName");
        pid.setAccessible(true);
        name.setAccessible(true);
        // Pid 0 and a null name make the next call read afresh instead of returning a cached
        // value.
        pid.setInt(null, 0);
        name.set(null, null);

        // No such process: the failed read gives null, not an exception.
        ShadowProcess.setPid(Integer.MAX_VALUE);
        assertNull(ProcessUtils.getProcessName());

        // The missing name is read again on the next call.
        int own = (int) ProcessHandle.current().pid();
        pid.setInt(null, own);
        // String.trim removes characters up to U+0020, which drops the NUL byte that ends the
        // cmdline data.
        String expected = new String(Files.readAllBytes(Paths.get("/proc/self/cmdline")),
                StandardCharsets.UTF_8).trim();
        String got = ProcessUtils.getProcessName();
        assertEquals(expected, got);

        // Once read, the name is kept whatever the pid.
        pid.setInt(null, Integer.MAX_VALUE);
        // The same String object comes back, so no new read happened for the unknown pid.
        assertSame(got, ProcessUtils.getProcessName());
    }
}
