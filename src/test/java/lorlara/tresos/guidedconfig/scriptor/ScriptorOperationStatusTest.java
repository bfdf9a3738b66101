/*
 * Checks that ScriptorOperationStatusFactory rebuilds a status from its code, arguments and
 * timestamp. The severity follows the code, WARNING for the deprecated-feature code and ERROR for
 * the invalid-operation code, and the message is formatted from the arguments exactly as the
 * factory method formats it.
 */
package lorlara.tresos.guidedconfig.scriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class ScriptorOperationStatusTest {

	@Test
	void theFactoryRebuildsAStatusWithTheRegisteredSeverityAndItsMessage() {
		ScriptorOperationStatus original = ScriptorOperationStatus.WARNING_DEPRECATED_FEATURE("old");
		// A fixed timestamp lets the test check that the rebuilt status keeps the one it was
		// given.
		Date timestamp = new Date(0);

		ScriptorOperationStatus status = new ScriptorOperationStatus.ScriptorOperationStatusFactory()
				.newStatus(original.getCode(), new Object[] { "old" }, timestamp);

		assertEquals(IStatus.WARNING, status.getSeverity());
		assertEquals("Deprecated feature: old", status.getMessage());
		assertEquals(original.getMessage(), status.getMessage());
		assertEquals(timestamp, status.getTimestamp());
		assertEquals(IStatus.ERROR, new ScriptorOperationStatus.ScriptorOperationStatusFactory()
				.newStatus(ScriptorOperationStatus.CODE_ERROR_INVALID_OPERATION, new Object[] { "x" }).getSeverity());
	}
}
