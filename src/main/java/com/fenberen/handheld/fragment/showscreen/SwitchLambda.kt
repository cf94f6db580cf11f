/*
 * Packs several unrelated single-argument callbacks into one function type: invoke branches on the
 * fixed caseIndex and casts its argument to whatever that branch expects, so a mismatched argument
 * throws, and only branches 1 and 2 accept any value, null included.
 */
package com.fenberen.handheld.fragment.showscreen

import android.util.Log

import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus
import com.valmeria.client.svod.model.DisplayField

import coroutine.DispatcherElement
import coroutine.ExecutorDispatcherElement
import descriptors.DescriptorBuilder
import platform.PlatformTypes
import randomness.RandomSource
import reflection.ClassReference
import serialization.InterfaceSerializer
import serialization.ValueSerializer
import serializerlookup.SerializerLookup
import serializerwrap.SerializerWrappers

import kotlin.Unit
import kotlin.coroutines.CoroutineContext

/** Shared function object whose behaviour is selected by [caseIndex]. */
class SwitchLambda(@JvmField val caseIndex: Int) : (Any?) -> Any? {
  override fun invoke(o: Any?): Any? =
      when (caseIndex) {
        0 -> ShowScreenViewModel.formatDisplayField(o as DisplayField)
        // Adds 65536 to a draw bounded by 2147418112; the two sum to 2^31, so a draw from 0 up to
        // the bound lands between 65536 and Int.MAX_VALUE.
        1 -> RandomSource.defaultInstance.nextInt(2147418112) + 65536
        2 -> o == null
        // Yields the element itself when it is a DispatcherElement and null for any other element;
        // branch 4 does the same for ExecutorDispatcherElement.
        3 -> (o as CoroutineContext.Element) as? DispatcherElement
        4 -> (o as CoroutineContext.Element) as? ExecutorDispatcherElement
        5 -> {
          val status = o as InitializationStatus
          // Statuses other than -1 and 1 log nothing, and the branch returns Unit either way.
          when (status.status) {
            -1 ->
                Log.e(
                    "MCSDK",
                    "Marketing Cloud initialization failed.  Exiting Learning App with exception.")
            1 -> Log.v("MCSDK", "Marketing Cloud initialization successful.")
          }
          Unit
        }
        6 -> {
          val classReference = o as ClassReference
          // A found serializer wins; interface types without one fall back to an
          // InterfaceSerializer, and anything else gives null.
          SerializerLookup.findSerializer(classReference)
              ?: if (PlatformTypes.isInterfaceType(classReference)) {
                InterfaceSerializer(classReference)
              } else {
                null
              }
        }
        7 -> {
          val classReference = o as ClassReference
          val serializer: ValueSerializer? =
              SerializerLookup.findSerializer(classReference)
                  ?: if (PlatformTypes.isInterfaceType(classReference)) {
                    InterfaceSerializer(classReference)
                  } else {
                    null
                  }
          // A found serializer is wrapped by toNullable; null passes through unwrapped.
          if (serializer != null) SerializerWrappers.toNullable(serializer) else null
        }
        else -> {
          // Any index outside 0 to 7, negatives included, lands here: the argument is only cast
          // and Unit is returned.
          o as DescriptorBuilder
          Unit
        }
      }
}
