/*
 * Runs whole script files through the unattended wizard and checks the returned statuses and the
 * configuration afterwards. It covers several Script elements in one file, a refused operation
 * that stops only its own Script, a file that is not XML, an operation on a node without a model,
 * and the wizard's title and description texts.
 */
package lorlara.tresos.guidedconfig.scriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.XPath;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class ScriptorUnattendedWizardTest extends ScriptorTestSupport {

	@Test
	void runsEveryScriptOnItsNodesWithTheScriptorModuleByDefault() throws Exception {
		// The first Script has no Expression and is expected to run on the Scriptor module, where
		// Mark lives. The second starts directly on Can's Mode variable.
		List<APIOperationStatus> statuses = runFile("""
			<Scripts>
			  <Script><Operation Type="ForEach" Expression="Mark"><Operation Type="SetValue" Expression="'1'"/></Operation></Script>
			  <Script Expression="as:modconf('Can')/General/Mode"><Operation Type="SetValue" Expression="'INTERRUPT'"/></Script>
			</Scripts>""");

		assertEquals(List.of(), messages(statuses));
		assertEquals("1", XPath.value("Scriptor/Mark"));
		assertEquals("INTERRUPT", XPath.value("Can/General/Mode"));
	}

	@Test
	void aRefusedOperationGivesAValidationErrorWithFileAndLineAndTheOtherScriptsRun() throws Exception {
		List<APIOperationStatus> statuses = runFile("""
			<Scripts>
			  <Script><Operation Type="Add"/></Script>
			  <Script Expression="as:modconf('Scriptor')/Mark"><Operation Type="Unknown"/><Operation Type="SetValue" Expression="'1'"/></Script>
			</Scripts>""");

		assertEquals(List.of("Script validation error: Script script.xml:2 "
				+ "Operation Add shall have a valid Expression in attribute OR as sub-element."), messages(statuses));
		assertEquals(ScriptorOperationStatus.CODE_ERROR_SCRIPT_VALIDATION, statuses.get(0).getCode());
		assertEquals(IStatus.ERROR, statuses.get(0).getSeverity());
		assertEquals("1", XPath.value("Scriptor/Mark"));
	}

	@Test
	void aFileThatIsNotXmlGivesOneGeneralError() throws Exception {
		// Content that is not XML already fails in readScript, so exactly one general error comes
		// back and no Script runs.
		List<APIOperationStatus> statuses = runFile("not a script");

		assertEquals(1, statuses.size());
		assertEquals(ScriptorOperationStatus.CODE_ERROR_GENERAL, statuses.get(0).getCode());
	}

	@Test
	void operationsOnANodeWithoutModelAreRefused() throws Exception {
		// '..' from the Can module reaches the configuration root ASPath:/, which has no model, so
		// the nested operation is refused with the ForEach's line.
		List<APIOperationStatus> statuses = run("""
			<Operation Type="ForEach" Expression="..">
			  <Operation Type="SetVariable" Id="v" Expression="'x'"/>
			</Operation>""");

		assertEquals(List.of("Invalid operation: Script script.xml:2 'ASPath:/' is an invalid configuration node."),
				messages(statuses));
	}

	@Test
	void titleAndDescriptionComeFromTheBundle() {
		ScriptorUnattendedWizard wizard = new ScriptorUnattendedWizard("wizard");

		assertEquals("Scriptor (unattended)", wizard.getTitle());
		assertEquals("Runs a script of operations on the ECU configuration without user interaction.",
				wizard.getDescription());
	}
}
