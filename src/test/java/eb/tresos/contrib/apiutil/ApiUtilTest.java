/*
 * Tests the XPath and DCtxts helpers on the test configuration, which is opened as project "test"
 * before each test. Lookups take paths from the configuration root, and anything they cannot find
 * or parse becomes an ApiCallFailedException. Setters, adders and delete are checked by reading
 * the nodes back through XPath, and the adders are also checked for what they refuse and the
 * messages they give.
 */
package eb.tresos.contrib.apiutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.launcher2.project.ProjectManager;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApiUtilTest {

    @BeforeEach
    void openConfiguration() throws Exception {
        // config.xml must be on the test class path; otherwise getResource gives null and toURI
        // fails before any test runs.
        ProjectManager.open("test", new File(getClass().getResource("/config.xml").toURI()));
    }

    @Test
    void lookupsStartAtTheConfigurationRootAndFailWhereNothingIsFound() throws Exception {
        // A path without a leading slash is resolved from the configuration root, so
        // "Can/General/Mode" gives the node at ASPath:/Can/General/Mode.
        assertEquals("ASPath:/Can/General/Mode", XPath.dctxt("Can/General/Mode").getPath());
        assertEquals(2, XPath.dctxts("Can/Controllers/*").size());
        assertEquals("POLLING", XPath.value("Can/General/Mode"));

        // A path that selects nothing and a malformed expression ("Can/[") both throw, instead of
        // returning null or an empty list.
        assertThrows(ApiCallFailedException.class, () -> XPath.dctxt("Can/Missing"));
        assertThrows(ApiCallFailedException.class, () -> XPath.dctxts("Can/["));
        assertThrows(ApiCallFailedException.class, () -> XPath.value("Can/Missing"));
    }

    @Test
    void commentSummaryAndDescriptionAreReadOrRefused() throws Exception {
        DCtxt detect = XPath.dctxt("Can/General/DevErrorDetect");

        // DevErrorDetect carries both a summary and a description, while Mode is expected to have
        // no summary, so getCommentSummary throws for it.
        assertEquals("Detect errors", DCtxts.getCommentSummary(detect));
        assertEquals("Reports errors.", DCtxts.getCommentDescription(detect));
        assertThrows(ApiCallFailedException.class, () -> DCtxts.getCommentSummary(XPath.dctxt("Can/General/Mode")));
    }

    @Test
    void settersAddersAndDeleteChangeTheConfiguration() throws Exception {
        // Each call below writes a different kind of node: a variable, a choice selection, an
        // enable flag, a variable list, a reference list, a choice list and a container list.
        DCtxts.setValueIfDiffers(XPath.dctxt("Can/General/Mode"), "INTERRUPT");
        DCtxts.setValue(XPath.dctxt("Can/Filter"), "Basic");
        DCtxts.setDisabled(XPath.dctxt("Can/General/DevErrorDetect"));
        DCtxts.addVar(XPath.dctxt("Can/Ids"), "7");
        DCtxts.addRef(XPath.dctxt("Can/Refs"), "ASPath:/Can/Ref");
        DCtxts.addChoice(XPath.dctxt("Can/Filters"), "F0", "Full");
        // The container added as Ctrl2 is deleted straight away, so the count stays at the two
        // controllers checked in the first test.
        DCtxts.delete(DCtxts.addContainer(XPath.dctxt("Can/Controllers"), "Ctrl2"));

        assertEquals("INTERRUPT", XPath.value("Can/General/Mode"));
        assertEquals("Basic", XPath.dctxt("Can/Filter").chc.getSelection());
        // Disabling is read back as the string "false" of the node's ENABLE attribute.
        assertEquals("false", XPath.value("Can/General/DevErrorDetect/@ENABLE"));
        assertEquals("7", XPath.value("Can/Ids/*"));
        assertEquals("ASPath:/Can/Ref", XPath.value("Can/Refs/*"));
        assertEquals("Full", XPath.dctxt("Can/Filters/F0").chc.getSelection());
        assertEquals(2, XPath.dctxts("Can/Controllers/*").size());
    }

    @Test
    void addersRefuseWhatTheListCannotTake() throws Exception {
        DCtxt controllers = XPath.dctxt("Can/Controllers");

        // Adding a variable to a list of containers is refused, and the message names the list and
        // the kind it expected.
        ApiCallFailedException wrongType = assertThrows(ApiCallFailedException.class, () -> DCtxts.addVar(controllers, "1"));
        assertEquals("elements of list ASPath:/Can/Controllers are not of type 'variable'", wrongType.getMessage());
        // Ctrl0 already exists in Controllers, so a second container of that name is refused.
        assertThrows(ApiCallFailedException.class, () -> DCtxts.addContainer(controllers, "Ctrl0"));
        assertThrows(ApiCallFailedException.class, () -> DCtxts.addChoice(XPath.dctxt("Can/Filters"), "F0", "Other"));
        ApiCallFailedException notAList = assertThrows(ApiCallFailedException.class,
                () -> DCtxts.addContainer(XPath.dctxt("Can/General"), "Sub"));
        // General is a single container, not a list, so the message ends by naming its type CTR.
        assertTrue(notAList.getMessage().endsWith("is of type CTR"));
    }
}
