/*
 * Checks SetVariant and RemoveVariant on a controller and reads the results back through the
 * scriptor: XPath functions that ScriptorTestSupport registers. SetVariant takes criterion=value
 * and RemoveVariant a bare criterion, and an expression of the other form is refused as a
 * validation error. getImporterInfo is expected to name the script file on nodes the script wrote
 * and to be empty on others.
 */
package lorlara.tresos.guidedconfig.scriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class VariantOperationsTest extends ScriptorTestSupport {

	@Test
	void setVariantSetsAndOverwritesConditionsThatTheFunctionsReadBack() throws Exception {
		// Setting Bus1 again replaces V1 by V3 instead of adding a third condition, so two
		// criterion refs remain. Comparing that node set with 'Bus2' is true when any entry equals
		// it. Ctrl1 is never touched, so its condition is empty.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="Controllers/Ctrl0">
			  <Operation Type="SetVariant" Id="set" Expression="Bus1=V1"/>
			  <Operation Type="SetVariant" Expression="Bus2=V2"/>
			  <Operation Type="SetVariant" Expression="Bus1=V3"/>
			  <Operation Type="Assert" Expression="$set = 'true' and scriptor:getVariantCondition(., 'Bus1') = 'V3'"/>
			  <Operation Type="Assert" Expression="count(scriptor:getVariantCriterionRefs(.)) = 2 and scriptor:getVariantCriterionRefs(.) = 'Bus2'"/>
			</Operation>
			<Operation Type="Assert" Expression="scriptor:getVariantCondition(Controllers/Ctrl1, 'Bus1') = ''"/>""")));
	}

	@Test
	void removeVariantRemovesOnlyThatConditionAndTellsWhetherOneWasThere() throws Exception {
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="Controllers/Ctrl0">
			  <Operation Type="SetVariant" Expression="Bus1=V1"/>
			  <Operation Type="SetVariant" Expression="Bus2=V2"/>
			  <Operation Type="RemoveVariant" Id="removed" Expression="Bus1"/>
			  <Operation Type="RemoveVariant" Id="missing" Expression="Bus3"/>
			  <Operation Type="Assert" Expression="$removed = 'true' and $missing = 'false'"/>
			  <Operation Type="Assert" Expression="count(scriptor:getVariantCriterionRefs(.)) = 1 and scriptor:getVariantCriterionRefs(.) = 'Bus2'"/>
			</Operation>""")));
	}

	@Test
	void variantExpressionsOfTheWrongFormAreRefused() throws Exception {
		// Each operation is refused on its own with its own line, so the first refusal does not
		// stop the second.
		assertEquals(List.of("Script validation error: Script script.xml:2 VariantCondition has invalid variant expression",
				"Script validation error: Script script.xml:3 VariantCondition has invalid variant expression"),
				messages(run("""
			<Operation Type="SetVariant" Expression="Bus1"/>
			<Operation Type="RemoveVariant" Expression="Bus1=V1"/>""")));
	}

	@Test
	void getImporterInfoTellsWhatTheScriptWrote() throws Exception {
		// The script never writes Ref, so its importer info is empty.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="General/Mode"><Operation Type="SetValue" Expression="'INTERRUPT'"/></Operation>
			<Operation Type="Assert" Expression="contains(scriptor:getImporterInfo(General/Mode), 'script.xml')"/>
			<Operation Type="Assert" Expression="scriptor:getImporterInfo(Ref) = ''"/>""")));
	}
}
