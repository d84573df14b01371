/*
 * Holds one boolean flag, "enableChecks", and announces changes to it through its own
 * PropertyChangeSupport. setEnableChecks notifies listeners only when the value really changes,
 * while propertyChange passes any incoming event on as a new "enableChecks" notice.
 */
package norronex.app.c1sage;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ChangableProperty implements PropertyChangeListener {
	
	@Override
	public void propertyChange(PropertyChangeEvent change) {
		// A null old value makes PropertyChangeSupport fire even when the flag is unchanged, so
		// every event received is passed on.
		propertyChangeSupport.firePropertyChange("enableChecks", null,enableChecks);
	}
		
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private boolean enableChecks=false;

	public void AddPropertyChangeListener(String propertyName,PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName,propertyChangeListener);
	}
	public void RemovePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		propertyChangeSupport.removePropertyChangeListener(propertyChangeListener);
	}
	public boolean getEnableChecks() {
		return enableChecks;
	}

	public void setEnableChecks(boolean val)
	{
		boolean old = enableChecks;
		enableChecks=val;
		// Equal old and new values are skipped by PropertyChangeSupport, so setting false twice
		// notifies once.
		propertyChangeSupport.firePropertyChange("enableChecks", old, val);
	}
	

}
