package androidx.databinding;

/**
 * The root mapper that DataBindingUtil creates by this name, as the data binding compiler
 * generates it: it hands each layout to the app's mapper, which also brings in the mappers of the
 * libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quatevik.bilhetesconsultas.DataBinderMapperImpl());
  }
}
