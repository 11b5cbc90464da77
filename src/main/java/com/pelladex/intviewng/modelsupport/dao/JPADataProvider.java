/*
 * Feeds grid rows from a DAOBase in batches. setFilters turns the grid's filters into DAOFilter
 * objects and drops any open cursor. loadData opens a cursor with the current filters on first
 * use, then passes rows to the accumulator. Both methods are synchronized because they share the
 * cursor.
 */
package com.pelladex.intviewng.modelsupport.dao;

import com.pelladex.videosupport.nattablesupport.DataFilter;
import com.pelladex.videosupport.nattablesupport.DataFilterOperatorType;
import com.pelladex.videosupport.nattablesupport.IDataProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.queries.ScrollableCursor;

/** Implementazione di un provider di dati per la Griglia 
 *  contenente un cursore per l'inserimento dinamico su Nattable */
public class JPADataProvider <T> implements IDataProvider<T> {

	private final DAOBase<T> base;
	private List <DAOFilter>filters = null;
	private ScrollableCursor cursor = null;
	
	public JPADataProvider(DAOBase<T> base) {
		this.base = base;
	}
	

	@Override
	public synchronized void loadData(DataAccumulator<T> accumulator, boolean loadAll) {
	
		if (cursor == null) {
			cursor = base.getModels(
				filters != null ?
					filters.toArray(new DAOFilter[0]) : 
					new DAOFilter[] {}
			);
		}
		
		// Without loadAll, at most 64 rows are read and passed as one batch. With loadAll the
		// whole cursor is read in batches of 64, and the remainder is sent at the end, even if it
		// is empty.
		int count = 0;
		int COUNT_STEP_LIMIT = 64;
		List<T> data = loadAll ? new ArrayList<T>() : new ArrayList<T>(COUNT_STEP_LIMIT);
		for (int i = 0; loadAll || i < COUNT_STEP_LIMIT; i++) { 
			if (cursor.hasNext()) {
				data.add((T) cursor.next());
				count++;
				if (count == COUNT_STEP_LIMIT && loadAll) {
					count = 0;
					accumulator.accumulate(data);
					data.clear();
					continue;
				}
			}else {
				break;
			}
		}
		accumulator.accumulate(data);
	}

	@Override
	public synchronized void setFilters(List<DataFilter> flt) {
		// Closing and clearing the cursor makes the next loadData query again with the new
		// filters.
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		filters = new ArrayList<>();
		for (DataFilter filter: flt) {
			DAOFilter daof = new DAOFilter();
			daof.attribute = filter.getPropery();
			daof.value = filter.getDbValue();
			switch (filter.getOperator()) {
			case EQ:
				daof.operator = DAOFilter.OperatorType.EQ;
				break;
			case NE:
				daof.operator = DAOFilter.OperatorType.NE;
				break;
			case GT:
				daof.operator = DAOFilter.OperatorType.GT;
				break;
			case GE:
				daof.operator = DAOFilter.OperatorType.GE;
				break;
			case LT:
				daof.operator = DAOFilter.OperatorType.LT;
				break;
			case LE:
				daof.operator = DAOFilter.OperatorType.LE;
				break;
			case LIKE:
				daof.operator = DAOFilter.OperatorType.LIKE;
				break;
			case DEEP_LIKE:
				daof.operator = DAOFilter.OperatorType.DEEP_LIKE;
				break;
			// An operator with no DAOFilter counterpart stops the conversion with a runtime
			// exception.
			default:
				throw new RuntimeException(MessageFormat.format("Filtro {0} non precisto", filter.getOperator()));
			}
			filters.add(daof);
		}

	}


	@Override
	public void close() {
		if (cursor != null)
			cursor.close();
	}

}
