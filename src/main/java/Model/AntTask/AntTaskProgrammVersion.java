package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class AntTaskProgrammVersion extends Task{
    
    public AntTaskProgrammVersion() {
        
    }

    public void setProperty(String propName)
    {
    }
    
    public String getProperty()
    {
        return "" + 2 + "." + 0 + "." + 0 + "." + 6;
    }
    
    
    @Override
    public void execute() throws BuildException {
        // Publishes the version as the Ant project property "proVersion", whatever name
        // setProperty received.
        getProject().setProperty("proVersion", "" + 2 + "." + 0 + "." + 0 + "." + 6);
    }
    
}
