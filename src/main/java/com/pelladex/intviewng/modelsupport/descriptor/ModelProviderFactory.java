/*
 * Adapts a DescriptorBase to the IDescriptor, IModelProvider and IModelEditorProvider views used
 * by the table layer, and opens its editor or list parts in the e4 workbench. An IDescriptor built
 * here creates a model provider on its first getModelProvider call. That provider wraps the
 * descriptor's DAO in a JPADataProvider on first use. Its editor provider, null when the
 * descriptor is not editable, sends add and edit to openPart and remove to the DAO. openPart
 * reuses a matching visible part, or else creates a new one in the main part stack.
 */
package com.pelladex.intviewng.modelsupport.descriptor;

import com.pelladex.intviewng.modelsupport.dao.JPADataProvider;
import com.pelladex.videosupport.editingsupport.IDescriptor;
import com.pelladex.videosupport.nattablesupport.IDataProvider;
import com.pelladex.videosupport.nattablesupport.IModelEditorProvider;
import com.pelladex.videosupport.nattablesupport.IModelProvider;
import com.pelladex.videosupport.nattablesupport.ModelEditorProviderAdapter;

import java.util.Optional;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.osgi.framework.FrameworkUtil;

public class ModelProviderFactory {
	
	/**
	 * Created once when the class loads and returned by every get call.
	 */
	private static final ModelProviderFactory sharedInstance = new ModelProviderFactory();
	
	/**
	 * Element id that openPart looks up with EModelService.find, casting the result to MPartStack.
	 */
	public static final String MAIN_PART_STACK = "com.pelladex.intviewng.mainpartstack";
	
	// costruttore privato: singleton
	private ModelProviderFactory() {}
	
	public static ModelProviderFactory get() {
		return sharedInstance;
	}
	
	/**
	 * Each call returns a new IDescriptor over the given descriptor and services, and nothing is
	 * cached between calls.
	 */
	public <T> IDescriptor<T> buildDescriptor(final DescriptorBase<T> descriptor, final MApplication app, final EModelService modelService, final EPartService partService) {
		
		return new IDescriptor<T>() {
			
			private IModelProvider<T> modelProvider;
					
			@SuppressWarnings("unchecked")
			@Override
			public T getModel(Object key) {
				return descriptor.getDAO().getModel(key);
			}

			@Override
			public IModelProvider<T> getModelProvider() {
				// Built on the first call, then returned from the field for this IDescriptor.
				if(modelProvider != null)
					return modelProvider;
				synchronized (this) {
					modelProvider = buildModelProvider(descriptor, app, modelService, partService);
				}				
				return modelProvider;
			}
			
			@Override
			public Class<T> getDataClass() {
				return descriptor.getDAO().getPersistentClass();
			}

			@SuppressWarnings("unchecked")
			@Override
			public IDescriptor<T> clone() {				
				// A clone is a fresh IDescriptor over the same descriptor and services, so it
				// builds its own model provider instead of sharing this one's.
				return ModelProviderFactory.get().buildDescriptor(descriptor, app, modelService, partService);
			}
		};
	}
	
	private <T> IModelProvider<T> buildModelProvider(final DescriptorBase<T> descriptor, final MApplication app, final EModelService modelService, final EPartService partService) {
		
		// Built together with the model provider, so the descriptor's editability is read once, at
		// that moment.
		final IModelEditorProvider<T> editor = buildEditorSupport(descriptor, app, modelService, partService);
		
		return new IModelProvider<T>() {
			
			private JPADataProvider<T> dataProvider;

			@Override
			public IModelEditorProvider<T> getEditorProvider() {
				return editor;
			}

			@Override
			public IDataProvider<T> getDataProvider() {
				// Created on first call around the descriptor's DAO and reused afterwards.
				if(dataProvider != null)
					return dataProvider;
				synchronized (this) {
					dataProvider = new JPADataProvider<>(descriptor.getDAO());
				}
				return dataProvider;
			}

			@Override
			public boolean isEditable() {
				return descriptor.isEditable();
			}

			@Override
			public boolean isListable() {
				return descriptor.isListable();
			}

			@Override
			public String getEditDescription() {
				return descriptor.getEditDescription();
			}

			@Override
			public String getListDescription() {
				return descriptor.getListDescription();
			}
	
		};
		
	}

	
	
	private <T> IModelEditorProvider<T> buildEditorSupport(final DescriptorBase<T> descriptor, final MApplication app, final EModelService modelService, final EPartService partService) {
		
		// Non-editable descriptors get no editor provider, so getEditorProvider returns null for
		// them.
		if(!descriptor.isEditable())
			return null;
		
		return new ModelEditorProviderAdapter<T>() {

			@Override
			public void add() {
				// A null model opens an editor for a new object, and openPart then reuses any
				// visible part with the editor id.
				go(null);
			}

			@Override
			public void edit(T model) {
				go(model);
			}

			@Override
			public void remove(T model) {
				try {
					// cancello e notifico ai listner che è stato cancellato
					descriptor.getDAO().deleteModel(model);
					// Listeners hear of the deletion only after deleteModel returns, and any
					// exception skips fireDeleted and is rethrown inside a RuntimeException.
					fireDeleted(model);
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			private void go(T model) {
				// Always opens the editor part, never the list part.
				ModelProviderFactory.get().openPart(app, modelService, partService, descriptor, model, true);
			}

		};

	}
	
	
	public <T> void openPart(MApplication app, EModelService modelService, EPartService partService, DescriptorBase<T> descriptor, T model, boolean editor) {
		
		// The editor flag picks the editor id, class and edit label, or the list ones when false.
		String id = editor ? descriptor.getEditorId()  : descriptor.getListId();
		Class<?> clazz = editor ? descriptor.getEditorClass()  : descriptor.getListClass();
		String description = editor ? descriptor.getEditDescription()  : descriptor.getListDescription();
		
		// controllo che il part non sia già presente
		Optional<MPart> foundPart = partService.getParts().stream()
			.filter(p -> p.getElementId().equals(id) && p.isVisible())
			.filter(p -> {
				// Only an editor with a model must also match the part's stored "model" by equals.
				// For example, editing m finds an open editor only if that part was opened with a
				// model equal to m, while list parts and new-object editors match on id and
				// visibility alone.
				if(model!=null && editor) {
					Object obj = p.getTransientData().get("model");
					if(obj!=null && obj.equals(model)) {
						return true;
					}
					return false;
				}
				else
					return true;
			})
		.findAny();
		
		// se esiste lo forzo
		if(foundPart.isPresent()) {
			// An existing part is activated and no new part is created.
			partService.showPart(foundPart.get(), EPartService.PartState.ACTIVATE);
			return;
		}
		
		// creo un nuovo part
		MPart epart = modelService.createModelElement(MPart.class);
		
		// lo riempio con i dati
		epart.setContributionURI("bundleclass://"+FrameworkUtil.getBundle(clazz).getSymbolicName()+"/"+
				clazz.getName());
		// The contribution URI above joins the bundle holding the part class with the class name
		// in bundleclass form, so the workbench builds an instance of that class.
		epart.setElementId(id);
		epart.setCloseable(true);
		epart.setLabel(description);
		// The removeOnHide tag asks the workbench to drop the part from the model once it is
		// hidden.
		epart.getTags().add("removeOnHide");
		
		// inserisco il modello nei dati transienti
		if(model!=null)
			epart.getTransientData().put("model", model);
		
		// inserisco il part nella main part stack
		MPartStack stack = (MPartStack) modelService.find(MAIN_PART_STACK, app);
		// The part goes into the main part stack before being shown. Its "model" transient entry
		// is what the reuse check above compares against.
		stack.getChildren().add(epart);
		
		partService.showPart(epart, EPartService.PartState.ACTIVATE);
	}

}
