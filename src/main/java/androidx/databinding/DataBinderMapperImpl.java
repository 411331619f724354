package androidx.databinding;

/**
 * What the data-binding compiler generates for an app: DataBindingUtil creates this mapper, which
 * hands each layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // The app's own mapper is the only one merged in, so it must cover every bound layout.
    addMapper(new com.norravo.cloudmeeting.DataBinderMapperImpl());
  }
}
