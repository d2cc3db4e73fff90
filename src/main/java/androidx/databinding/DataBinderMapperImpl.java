package androidx.databinding;

/**
 * The class the data-binding compiler writes for an app, which DataBindingUtil loads by this name.
 * It hands on to the app's own mapper, and that one collects the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new ru.lorlatro.feelinintercomclient.DataBinderMapperImpl());
    }
}
