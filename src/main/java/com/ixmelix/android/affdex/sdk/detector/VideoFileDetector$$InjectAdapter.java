package com.ixmelix.android.affdex.sdk.detector;

import com.ixmelix.android.affdex.sdk.decoder.FrameDecoder;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding helper specific to its target class. These can be linked to the target class to inject fields, or
 * used to get instances of the class directly. This avoids both reflection and the use of {@link javax.inject.Inject}
 * on constructors, fields, and methods.
 */
public final class VideoFileDetector$$InjectAdapter extends Binding<VideoFileDetector> implements MembersInjector<VideoFileDetector> {
  private Binding<FrameProcessor> processor;
  private Binding<FrameDecoder.FrameDecoderFactory> decoderFactory;
  private Binding<Detector> supertype;

  public VideoFileDetector$$InjectAdapter() {
    // The null first argument means this adapter only injects fields into an existing object and
    // never creates one.
    super(null, "members/com.ixmelix.android.affdex.sdk.detector.VideoFileDetector", false, VideoFileDetector.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    processor = (Binding<FrameProcessor>) linker.requestBinding("com.ixmelix.android.affdex.sdk.detector.FrameProcessor", VideoFileDetector.class, getClass().getClassLoader());
    decoderFactory = (Binding<FrameDecoder.FrameDecoderFactory>) linker.requestBinding("com.ixmelix.android.affdex.sdk.decoder.FrameDecoder$FrameDecoderFactory", VideoFileDetector.class, getClass().getClassLoader());
    // Detector's own injected members are filled through this binding, not copied here.
    supertype = (Binding<Detector>) linker.requestBinding("members/com.ixmelix.android.affdex.sdk.detector.Detector", VideoFileDetector.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are members-injection dependencies, so they are linked before
    // injectMembers runs.
    injectMembersBindings.add(processor);
    injectMembersBindings.add(decoderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(VideoFileDetector object) {
    object.processor = processor.get();
    object.decoderFactory = decoderFactory.get();
    // This class's two fields are set first, then the inherited Detector fields.
    supertype.injectMembers(object);
  }

}
