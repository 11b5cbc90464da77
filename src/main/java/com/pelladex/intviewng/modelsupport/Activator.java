/*
 * Holds the bundle context and the IDBManager service found when the bundle starts, and gives
 * other classes static access to the running activator so they can reach the database manager.
 * stop clears all of these and releases the service reference, so getDefault and getDbManager
 * return null outside the start-to-stop span.
 */
package com.pelladex.intviewng.modelsupport;

import com.pelladex.common.db.IDBManager;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Activator implements BundleActivator {

	private static BundleContext context;
	private static Activator currentActivator;

	static BundleContext getContext() {
		return context;
	}
	
	private IDBManager dbManager = null;
	private ServiceReference<?> serviceReference = null;

	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
	    serviceReference = bundleContext.getServiceReference(IDBManager.class.getName());
	    // The reference is null if no IDBManager service is registered yet: then none is taken.
	    if (serviceReference != null) {
	    	dbManager = (IDBManager) bundleContext.getService(serviceReference);
	    }

		currentActivator = this;
	}

	public void stop(BundleContext bundleContext) throws Exception {
		Activator.context = null;
		currentActivator = null;
		// Releasing the reference tells the framework this bundle no longer uses the service.
		dbManager = null;
		if (serviceReference != null) {
			bundleContext.ungetService(serviceReference);
			serviceReference = null;
		}
	}
	
	public static Activator getDefault() {
		return currentActivator;
	}

	public IDBManager getDbManager() {
		return dbManager;
	}
	
}
