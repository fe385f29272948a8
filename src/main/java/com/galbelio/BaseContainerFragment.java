/*
 * Hosts nested fragments in container_framelayout through the child fragment manager. When a
 * caller passes the counter flag, it copies the child back-stack depth into the shared
 * DataController's counter and pathCounter. popFragment uses the flag from the last
 * replaceFragment to decide whether to trim the controller's per-level lists as it pops.
 */
package com.galbelio;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galbelio.wrapper.DataController;

public class BaseContainerFragment extends Fragment {

	DataController controller=DataController.getInstance();
	boolean counter=false;
public BaseContainerFragment(){}

// add fragment
public void replaceFragment(Fragment fragment, boolean addToBackStack,boolean counter) {
FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

if (addToBackStack) {
	transaction.addToBackStack(null);
}

transaction.replace(R.id.container_framelayout, fragment);
transaction.commitAllowingStateLoss();
// Runs the commit at once so the count read below already includes this entry. With 3 entries
// counter becomes 2 and pathCounter 1; with 1 entry counter is 0 and pathCounter is left as it
// was.
getChildFragmentManager().executePendingTransactions();
this.counter=counter;
if(counter){
Log.e("test", "pop fragment: "+getChildFragmentManager().getBackStackEntryCount());
controller.counter=getChildFragmentManager().getBackStackEntryCount()-1;
if(controller.counter>0)
{
controller.pathCounter=controller.counter-1;
}
}
}

// Pops last Fragment from stack
public boolean popFragment() {
	boolean isPop = false;

	// Pop fragment if the back stack is not empty
	if (getChildFragmentManager().getBackStackEntryCount() > 0) {
		isPop = true;

		// popBackStack is asynchronous, so the count read next still includes the popped entry.
		// With 3 entries, index 2 leaves the four lists, counter drops to 1, pathCounter becomes 0
		// and filePath loses index 0.
		getChildFragmentManager().popBackStack();

		if(counter){
			try{
		controller.counter=getChildFragmentManager().getBackStackEntryCount()-1;
		controller.did.remove(controller.counter);
		controller.udi.remove(controller.counter);
		controller.lvl.remove(controller.counter);
		controller.current_refresh_folder_dno_string.remove(controller.counter);
		controller.counter--;
		controller.pathCounter=controller.counter-1;
		if(controller.filePath.size()>0){
			controller.filePath.remove(controller.pathCounter);
		}
		System.out.println("Controller file path is======="+controller.filePath);
			
		
			}
			catch(Exception nf )
			{
				// Any exception from these removals is printed, and the method still reports the
				// pop as true.
				nf.printStackTrace();
			}
		}
		}

	return isPop;
}
}
