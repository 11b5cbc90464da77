/*
 * Builds in-process the runtime that HostTest and main start from. It launches an Equinox
 * framework found through ServiceLoader and registers the DBManager as the IDBManager service
 * before starting the Activator. It also installs an empty example bundle for part classes and
 * adds an e4 window holding the main part stack. The model and part services are dynamic proxies
 * that answer a few methods by name and throw UnsupportedOperationException for any other. stop
 * ends the Activator and then the framework.
 */
package com.pelladex.intviewng.modelsupport.example;

import com.pelladex.common.db.DBManager;
import com.pelladex.common.db.IDBManager;
import com.pelladex.intviewng.modelsupport.Activator;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;
import com.pelladex.videosupport.editingsupport.IDescriptor;
import com.pelladex.videosupport.nattablesupport.DataFilter;
import com.pelladex.videosupport.nattablesupport.DataFilterOperatorType;
import com.pelladex.videosupport.nattablesupport.IDataProvider;
import com.pelladex.videosupport.nattablesupport.IModelProvider;
import com.pelladex.videosupport.nattablesupport.ModelEditorProviderAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.function.BiFunction;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.emf.ecore.EObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Does the host application's part for this bundle: starts Equinox, registers the DB manager
 * stand-in as the IDBManager service, starts the Activator, and builds the e4 application model
 * with plain stand-ins for the part and model services. Its main runs the bundle's jobs on the
 * {@code name:city} items given as arguments.
 */
public class ExampleHost {

	/** The bundle that FrameworkUtil names for the example's part classes. */
	static Bundle partsBundle;

	/** Answers FrameworkUtil.getBundle for classes that no bundle loaded (see META-INF/services). */
	public static class PartsBundleHelper implements FrameworkUtilHelper {
		/**
		 * Gives the same bundle for every class, or empty before a host has installed it. The
		 * field is static, so the most recently built host's bundle is the one returned.
		 */
		@Override
		public Optional<Bundle> getBundle(Class<?> classFromBundle) {
			return Optional.ofNullable(partsBundle);
		}
	}

	public final Framework framework;
	/**
	 * Created directly rather than by the framework, so the host calls its start and stop itself.
	 */
	public final Activator activator = new Activator();
	public final IDBManager dbManager = new DBManager();
	/**
	 * Kept so tests can reach the service reference and unregister the manager.
	 */
	public final ServiceRegistration<IDBManager> registration;
	public final MApplication app = MApplicationFactory.INSTANCE.createApplication();
	public final MPartStack stack = MBasicFactory.INSTANCE.createPartStack();
	/**
	 * createModelElement gets a new MPart whatever class is asked for. find gets the first element
	 * under the search root args[1] whose element id equals args[0], or null.
	 */
	public final EModelService modelService = standIn(EModelService.class, (name, args) -> switch (name) {
		case "createModelElement" -> MBasicFactory.INSTANCE.createPart(); // openPart asks only for MPart
		case "find" -> elements(args[1], MUIElement.class).stream()
				.filter(e -> args[0].equals(e.getElementId())).findFirst().orElse(null);
		default -> throw new UnsupportedOperationException(name);
	});
	/**
	 * getParts lists every MPart in the application model. showPart makes the part visible and
	 * selects it in its parent, which is how tests read the shown part from the stack.
	 */
	public final EPartService partService = standIn(EPartService.class, (name, args) -> switch (name) {
		case "getParts" -> elements(app, MPart.class);
		case "showPart" -> {
			MPart part = (MPart) args[0];
			part.setVisible(true);
			part.getParent().setSelectedElement(part);
			yield part;
		}
		default -> throw new UnsupportedOperationException(name);
	});

	public ExampleHost() throws Exception {
		// Takes the first FrameworkFactory on the class path. The storage area is cleaned when
		// each new framework is first initialised, so bundles from an earlier run are not picked
		// up.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, "target/osgi-example",
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		BundleContext context = framework.getBundleContext();
		// Registered before activator.start so that start finds the service.
		registration = context.registerService(IDBManager.class, dbManager, null);
		// The bundle is a jar holding only a manifest with the symbolic name that appears in the
		// parts' contribution URIs. It is installed but not started, and PartsBundleHelper hands
		// it out.
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		manifest.getMainAttributes().putValue(Constants.BUNDLE_SYMBOLICNAME, "com.pelladex.intviewng.example");
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		new JarOutputStream(jar, manifest).close();
		partsBundle = context.installBundle("example", new ByteArrayInputStream(jar.toByteArray()));
		activator.start(context);

		MWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		// Gives the stack the id ModelProviderFactory names as the main part stack; the find proxy
		// matches elements by this id.
		stack.setElementId(ModelProviderFactory.MAIN_PART_STACK);
		window.getChildren().add(stack);
		app.getChildren().add(window);
	}

	/**
	 * Stops the Activator while the framework's bundle context is still running, then waits up to
	 * ten seconds for the framework to finish stopping.
	 */
	public void stop() throws Exception {
		activator.stop(framework.getBundleContext());
		framework.stop();
		framework.waitForStop(10_000);
	}

	@SuppressWarnings("unchecked")
	private static <S> S standIn(Class<S> service, BiFunction<String, Object[], Object> calls) {
		return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
				(proxy, method, args) -> calls.apply(method.getName(), args));
	}

	/**
	 * Walks every descendant of root, not root itself, and keeps those of the given type in tree
	 * order. root has to be an EMF EObject for the cast to succeed.
	 */
	private static <E> List<E> elements(Object root, Class<E> type) {
		List<E> found = new ArrayList<>();
		((EObject) root).eAllContents().forEachRemaining(e -> {
			if (type.isInstance(e)) {
				found.add(type.cast(e));
			}
		});
		return found;
	}

	/** All the rows that the data provider hands on, in one list. */
	public static <T> List<T> rows(IDataProvider<T> provider) {
		// With loadAll true every batch reaches the accumulator, and addAll joins them in order.
		List<T> rows = new ArrayList<>();
		provider.loadData(rows::addAll, true);
		return rows;
	}

	/**
	 * Each argument is name:city, split at the first colon only; an argument without a colon fails
	 * at nameCity[1], and main needs at least one argument because it reads items[0].
	 */
	public static void main(String[] items) throws Exception {
		ExampleHost host = new ExampleHost();
		try {
			CustomerDescriptor customers = new CustomerDescriptor();
			IDescriptor<Customer> descriptor = ModelProviderFactory.get().buildDescriptor(customers, host.app, host.modelService, host.partService);
			for (String item : items) {
				String[] nameCity = item.split(":", 2);
				customers.getDAO().postModel(new Customer(nameCity[0], nameCity[1]));
			}
			IModelProvider<Customer> provider = descriptor.getModelProvider();
			IDataProvider<Customer> data = provider.getDataProvider();
			System.out.println("rows: " + rows(data));

			// The first item's city becomes an EQ filter, and rows holds the customers that match
			// it.
			String city = items[0].split(":", 2)[1];
			data.setFilters(List.of(new DataFilter("city", DataFilterOperatorType.EQ, city)));
			List<Customer> rows = rows(data);
			System.out.println("rows where city = " + city + ": " + rows);

			ModelEditorProviderAdapter<Customer> editor = (ModelEditorProviderAdapter<Customer>) provider.getEditorProvider();
			editor.addDeletedListener(model -> System.out.println("deleted: " + model));
			// edit opens an editor part for the first matching row, and remove deletes the last
			// one, which the deleted listener prints. With a single match, both steps act on the
			// same customer.
			editor.edit(rows.get(0));
			MPart part = (MPart) host.stack.getSelectedElement();
			System.out.println("editor part: " + part.getElementId() + " " + part.getContributionURI() + " '" + part.getLabel() + "'");
			editor.remove(rows.get(rows.size() - 1));

			// An empty filter list lists the whole table again, now without the removed row.
			data.setFilters(List.of());
			System.out.println("rows: " + rows(data));
		} finally {
			// Stops the host even when a step throws.
			host.stop();
		}
	}
}
