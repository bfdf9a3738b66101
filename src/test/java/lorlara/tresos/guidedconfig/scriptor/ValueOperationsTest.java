/*
 * Checks the operations that write the configuration, SetValue, SetEnabled and Add, by running
 * scripts on the Can module and reading the values back through XPath. Most tests pair writes that
 * succeed with one that is refused. The expected messages then show which line failed and why, and
 * the later assertions show that the refused write changed nothing while the others took effect.
 */
package lorlara.tresos.guidedconfig.scriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.XPath;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValueOperationsTest extends ScriptorTestSupport {

	@Test
	void setValueWritesVariablesWithinTheirRangeAndReferences() throws Exception {
		assertEquals(List.of("Invalid operation: Script script.xml:3 Error: Cannot set enumeration variable "
				+ "'ASPath:/Can/General/Mode' to value 'FAST' as it is not in list [POLLING, INTERRUPT] of allowed values."),
				messages(run("""
			<Operation Type="ForEach" Expression="General/Mode"><Operation Type="SetValue" Expression="'INTERRUPT'"/></Operation>
			<Operation Type="ForEach" Expression="General/Mode"><Operation Type="SetValue" Expression="'FAST'"/></Operation>
			<Operation Type="ForEach" Expression="Ref"><Operation Type="SetValue" Expression="'ASPath:/Can/General'"/></Operation>""")));

		assertEquals("INTERRUPT", XPath.value("Can/General/Mode"));
		assertEquals("ASPath:/Can/General", XPath.value("Can/Ref"));
	}

	@Test
	void setValueSelectsOnlyAnAvailableChoice() throws Exception {
		assertEquals(List.of("Invalid operation: Script script.xml:3 Error: 'Other' is not in list [Full, Basic] "
				+ "of available selections for node ASPath:/Can/Filter"), messages(run("""
			<Operation Type="ForEach" Expression="Filter/Full"><Operation Type="SetValue" Expression="'Basic'"/></Operation>
			<Operation Type="ForEach" Expression="Filter"><Operation Type="SetValue" Expression="'Other'"/></Operation>""")));

		assertEquals(1, XPath.dctxts("Can/Filter/Basic").size());
	}

	@Test
	void setValueRenamesAListEntryButWritesTheShortNameOfAnotherContainer() throws Exception {
		// Ctrl0 is an entry of the Controllers list and is renamed Main. General is a single
		// container, so the value goes to its SHORT-NAME attribute instead and the node keeps its
		// name.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="Controllers/Ctrl0"><Operation Type="SetValue" Expression="'Main'"/></Operation>
			<Operation Type="ForEach" Expression="General"><Operation Type="SetValue" Expression="'Common'"/></Operation>""")));

		assertEquals(1, XPath.dctxts("Can/Controllers/Main").size());
		assertEquals("Common", XPath.value("Can/General/@SHORT-NAME"));
	}

	@Test
	void setEnabledTogglesOptionalNodesAndTheChosenNodeOfAChoiceOnly() throws Exception {
		assertEquals(List.of("Invalid operation: Script script.xml:4 Error: Node ASPath:/Can/General/Mode "
				+ "is not optional and can therefore not be enabled/disabled."), messages(run("""
			<Operation Type="ForEach" Expression="General/DevErrorDetect"><Operation Type="SetEnabled" Expression="true()"/></Operation>
			<Operation Type="ForEach" Expression="Filter"><Operation Type="SetEnabled" Expression="false()"/></Operation>
			<Operation Type="ForEach" Expression="General/Mode"><Operation Type="SetEnabled" Expression="true()"/></Operation>""")));

		assertEquals("true", XPath.value("Can/General/DevErrorDetect/@ENABLE"));
		assertEquals("false", XPath.value("Can/Filter/Full/@ENABLE"));
	}

	@Test
	void addAppendsEntriesOfEachKindAndRunsItsOperationsOnThem() throws Exception {
		// Add takes the value for variable and reference lists, 'selection':'name' for a choice
		// list (here F0 choosing Basic), and the entry name for a container list. Operations
		// nested in Add run on the new entry, so Ctrl2 is renamed Ctrl3.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="Ids"><Operation Type="Add" Expression="'5'"/></Operation>
			<Operation Type="ForEach" Expression="Refs"><Operation Type="Add" Expression="'ASPath:/Can/Ref'"/></Operation>
			<Operation Type="ForEach" Expression="Filters"><Operation Type="Add" Expression="'Basic':'F0'"/></Operation>
			<Operation Type="ForEach" Expression="Controllers">
			  <Operation Type="Add" Expression="'Ctrl2'"><Operation Type="SetValue" Expression="'Ctrl3'"/></Operation>
			</Operation>""")));

		assertEquals("5", XPath.value("Can/Ids/*"));
		assertEquals("ASPath:/Can/Ref", XPath.value("Can/Refs/*"));
		assertEquals(1, XPath.dctxts("Can/Filters/F0/Basic").size());
		assertEquals(1, XPath.dctxts("Can/Controllers/Ctrl3").size());
	}

	@Test
	void addIgnoresADeprecatedPrefixWithAWarning() throws Exception {
		List<APIOperationStatus> statuses = run(
				"<Operation Type=\"ForEach\" Expression=\"Controllers\"><Operation Type=\"Add\" Expression=\"VALUE:'Ctrl2'\"/></Operation>");

		assertEquals(1, statuses.size());
		assertEquals(ScriptorOperationStatus.CODE_WARNING_DEPRECATED_FEATURE, statuses.get(0).getCode());
		assertEquals(1, XPath.dctxts("Can/Controllers/Ctrl2").size());
	}

	@Test
	void addOfAChoiceWithOneColonTooManyGivesTheEscapeHint() throws Exception {
		List<String> messages = messages(run(
				"<Operation Type=\"ForEach\" Expression=\"Filters\"><Operation Type=\"Add\" Expression=\"'Basic':'F':0\"/></Operation>"));

		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("Error: Script script.xml:2 error when adding new element to list "
				+ "ASPath:/Can/Filters: expected '<Selection>:<Value>', but expression is 'Basic':'F':0 Hint:"));
		assertEquals(0, XPath.dctxts("Can/Filters/*").size());
	}
}
