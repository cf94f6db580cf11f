package androidx.databinding;

/** The app-level mapper that DataBindingUtil instantiates: it merges this module's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fenberen.handheld.DataBinderMapperImpl());
  }
}
