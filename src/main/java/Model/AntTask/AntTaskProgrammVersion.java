/*
 * Ant task that, when run, copies the program version constant from GuiProgrammInfoPanel into a
 * project property whose name can be set before execute.
 */
package Model.AntTask;

import View.GuiProgrammInfoPanel;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AntTaskProgrammVersion extends Task{
    
    private String property = "proVersion";
    
    public AntTaskProgrammVersion() {
        
    }

    /**
     * Ant calls this for a property attribute on the task element.
     */
    public void setProperty(String propName)
    {
        property = propName;
    }
    
    /**
     * Returns the version value, not the property name stored in the field.
     */
    public String getProperty()
    {
        return GuiProgrammInfoPanel.PROGRAMM_VERSION;
    }
    
    
    @Override
    public void execute() throws BuildException {
        // Publishes the version under the name setProperty received, "proVersion" when none.
        getProject().setProperty(property, GuiProgrammInfoPanel.PROGRAMM_VERSION);
    }
    
}
