package lorlara.tresos.guidedconfig.scriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import eb.tresos.contrib.apiutil.XPath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FlowOperationsTest extends ScriptorTestSupport {

	@Test
	void forEachRunsItsOperationsOnEveryNodeAndKeepsThePath() throws Exception {
		// A ForEach with an Id leaves the path of the last node it visited in that variable, here
		// Ctrl1, which the Assert after the loop checks. SetValue on a list entry renames it, so
		// concat(name(), 'X') turns Ctrl0 into Ctrl0X.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Id="last" Expression="Controllers/*">
			  <Operation Type="SetValue" Expression="concat(name(), 'X')"/>
			</Operation>
			<Operation Type="Assert" Expression="$last = 'ASPath:/Can/Controllers/Ctrl1'"/>""")));

		assertEquals(List.of("Ctrl0X", "Ctrl1X"), XPath.dctxts("Can/Controllers/*").stream()
				.map(node -> node.ctr.getName()).collect(Collectors.toList()));
	}

	@Test
	void nestedOperationsKeepTheirOwnExpressionSubElementAndOperations() throws Exception {
		// Expression and Operations may also be given as sub-elements. The inner ForEach on '.'
		// visits Controllers itself, and with its two entries, count(*) names the added entry
		// Ctrl2, giving three.
		assertEquals(List.of(), messages(run("""
			<Operation Type="ForEach" Expression="Controllers">
			  <Operation Type="ForEach"><Expression>.</Expression>
			    <Operations><Operation Type="Add"><Expression>concat('Ctrl', count(*))</Expression></Operation></Operations>
			  </Operation>
			</Operation>""")));

		assertEquals(3, XPath.dctxts("Can/Controllers/*").size());
	}

	@Test
	void forEachWithAFailingExpressionIsReported() throws Exception {
		assertEquals(List.of("Invalid operation: Script script.xml:2 Error: Could not obtain nodes for XPath selection "
				+ "'$missing' from node 'ASPath:/Can': DCtxt.getAll() returned null."),
				messages(run("<Operation Type=\"ForEach\" Expression=\"$missing\"/>")));
	}

	@Test
	void conditionRunsItsOperationsOnlyWhenTrue() throws Exception {
		// The second Condition is false, so its failing Assert never runs. The first Condition
		// sets $ran, which the last Assert needs.
		assertEquals(List.of(), messages(run("""
			<Operation Type="Condition" Expression="General/Mode = 'POLLING'">
			  <Operation Type="SetVariable" Id="ran" Expression="'yes'"/>
			</Operation>
			<Operation Type="Condition" Expression="General/Mode = 'INTERRUPT'">
			  <Operation Type="Assert" Expression="false()"/>
			</Operation>
			<Operation Type="Assert" Expression="$ran = 'yes'"/>""")));
	}

	@Test
	void setVariableIsVisibleInLaterExpressions() throws Exception {
		// $mode keeps the string value of General/Mode, POLLING, and the SetValue inside a later
		// ForEach still sees it.
		assertEquals(List.of(), messages(run("""
			<Operation Type="SetVariable" Id="mode" Expression="General/Mode"/>
			<Operation Type="ForEach" Expression="Ref"><Operation Type="SetValue" Expression="$mode"/></Operation>""")));

		assertEquals("POLLING", XPath.value("Can/Ref"));
	}

	@Test
	void aFalseAssertNamesFileLineNodeAndExpression() throws Exception {
		assertEquals(List.of("Error: Script script.xml:3 assertion failed on node ASPath:/Can "
				+ "with expression General/Mode = 'INTERRUPT'"), messages(run("""
			<Operation Type="Assert" Expression="General/Mode = 'POLLING'"/>
			<Operation Type="Assert" Expression="General/Mode = 'INTERRUPT'"/>""")));
	}

	@Test
	void removeDeletesTheNode() throws Exception {
		assertEquals(List.of(), messages(run(
				"<Operation Type=\"ForEach\" Expression=\"Controllers/Ctrl0\"><Operation Type=\"Remove\"/></Operation>")));

		assertEquals(1, XPath.dctxts("Can/Controllers/*").size());
	}

	@Test
	void generateModuleGeneratesItsOwnModuleOrTheNamedOnes() throws Exception {
		// GenerateModule prints to standard output, so output is captured here and restored in
		// finally, even when the assertion fails.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			assertEquals(List.of(), messages(run("""
				<Operation Type="ForEach" Expression="General"><Operation Type="GenerateModule" Expression="'generate'"/></Operation>
				<Operation Type="GenerateModule" Expression="'verify:scriptor,Other'"/>""")));
		} finally {
			System.setOut(stdout);
		}

		// Without a module list the operation names its node's module, Can. A list after the colon
		// gives the listed modules instead, and the mode before the colon starts each printed
		// line.
		assertEquals(List.of("generate generate: Can_TS_T1", "generate verify: Scriptor_TS_T2 Other"),
				out.toString().lines().collect(Collectors.toList()));
	}
}
