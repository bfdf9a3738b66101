/*
 * Triggers code generation for one or more module configurations of the project that owns the
 * current data context. The operation's expression is evaluated as an XPath to a string that is
 * either a bare generation mode or "mode:name1,name2". In the second form the module names are
 * matched to configuration IDs. Without a colon, the single module is derived from the schema path
 * of the root context. The IDs are joined into one argument and passed with the mode to the
 * project's generate call.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.launcher2.api.project.ModuleConfiguration;
import lorlara.tresos.launcher2.api.project.Project;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationGenerateModule extends OperationBase{
    public OperationGenerateModule(Element eOperation) {
        super(eOperation);
    }

    /* doc inherited */
    @Override
    public void execute(OperationExecutionContext context,
            List<APIOperationStatus> operationStatus) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(operationStatus);

        DCtxt dctxt = context.getDCtxt();
        
        String mode = dctxt.xpath.getValue(this.getExpression());
        String[] modules;
        if(mode.contains(":")){
        	//list of modules given from script
            List<ModuleConfiguration> moduleConfigurations = Project.get(dctxt).getModuleConfigurations();

            // Example: "gen:CanIf,Com" gives modules ["CanIf","Com"] and mode "gen"; only the text
            // between the first and any second colon is read as the list.
            modules = mode.split(":")[1].split(",");
            mode = mode.split(":")[0];
            //resolve module names into module configuration IDs
            for(int i = 0;i < modules.length;i++){
            	for(ModuleConfiguration modconf : moduleConfigurations){
            		// Names match case-insensitively; a name with no matching configuration stays
            		// in the array as written and is passed on unchanged.
            		if(modconf.getName().toLowerCase().equals(modules[i].toLowerCase())){
            			modules[i] = modconf.getId();
            			break;
            		}
            	}
            }
        }
        else{
        	//current module should be generated, we retrieve it from path
        	//obtain root
        	DCtxt configRoot = dctxt;
        	while(configRoot.getParent() != null)configRoot = configRoot.getParent();
        	
        	// The root's schema path is used, so the same module is found whatever node the script
        	// is positioned on.
        	String module = configRoot.getSchemaPath();
        	String[] segments = module.split("/");
        	// The ID joins the sixth and fourth "/"-separated segments; a leading "/" makes
        	// segment 0 empty, so the path needs at least six segments.
        	module = segments[5] + "_" + segments[3];
        	modules = new String[]{module};
        }
        String moduleArg = "";
        // Each ID is followed by a space, so ["A","B"] becomes "A B ".
        for(String moduleId : modules){
            moduleArg += moduleId + " ";
        }
        Map<Project.GenerateOption, String> options = new HashMap<Project.GenerateOption, String>();
        options.put(Project.GenerateOption.GENERATE_MODULE,moduleArg);
        // Generation gets its own OK status object; nothing is appended to operationStatus here.
        Project.get(dctxt).generate(mode,options,APIOperationStatus.getOkStatus());
    }
}
