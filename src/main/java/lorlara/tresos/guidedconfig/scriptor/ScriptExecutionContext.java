package lorlara.tresos.guidedconfig.scriptor;

/**
 * What all operations of one script execution share: the id of the wizard that runs the script.
 */
public class ScriptExecutionContext {

	private String wizardId;

	public ScriptExecutionContext(String wizardId) {
		this.wizardId = wizardId;
	}

	public String getWizardId() {
		return wizardId;
	}
}
