/*
 * Collects built Component messages for a panel, with one DSL function per component kind. Each
 * function creates a fresh builder of that kind and passes it to addComponent. That function names
 * the builder, runs the caller's configuration block on it, and appends the built result to
 * components in call order. The list is internal, so only this module can read it.
 */
package com.squareup.server.onboard

import com.squareup.protos.client.onboard.Component

@PanelDsl
class ComponentsBuilder {
  internal val components = mutableListOf<Component>()

  private fun <T : ComponentBuilder> addComponent(
    component: T,
    componentName: String,
    configure: (T) -> Unit
  ) {
    // The name is set before configure runs, so a block that writes builder.name replaces it. The
    // type was already fixed by the constructor.
    component.builder.name = componentName
    configure(component)
    // Builds once per call. Duplicate component names are not rejected here, and each one adds its
    // own entry.
    components += component.builder.build()
  }

  fun title(
    componentName: String,
    configure: Title.() -> Unit
  ) = addComponent(Title(), componentName, configure)

  fun text(
    componentName: String,
    configure: Text.() -> Unit
  ) = addComponent(Text(), componentName, configure)

  fun dropdown(
    componentName: String,
    configure: Dropdown.() -> Unit
  ) = addComponent(Dropdown(), componentName, configure)

  fun radioList(
    componentName: String,
    configure: RadioList.() -> Unit
  ) = addComponent(RadioList(), componentName, configure)

  fun multiList(
    componentName: String,
    configure: MultiList.() -> Unit
  ) = addComponent(MultiList(), componentName, configure)

  fun personName(
    componentName: String,
    configure: PersonName.() -> Unit
  ) = addComponent(PersonName(), componentName, configure)

  fun address(
    componentName: String,
    configure: Address.() -> Unit
  ) = addComponent(Address(), componentName, configure)

  fun button(
    componentName: String,
    configure: Button.() -> Unit
  ) = addComponent(Button(), componentName, configure)

  fun datePicker(
    componentName: String,
    configure: DatePicker.() -> Unit
  ) = addComponent(DatePicker(), componentName, configure)

  fun paragraph(
    componentName: String,
    configure: Paragraph.() -> Unit
  ) = addComponent(Paragraph(), componentName, configure)

  fun image(
    componentName: String,
    configure: Image.() -> Unit
  ) = addComponent(Image(), componentName, configure)

  fun phoneNumber(
    componentName: String,
    configure: PhoneNumber.() -> Unit
  ) = addComponent(PhoneNumber(), componentName, configure)

  fun hardwareList(
    componentName: String,
    configure: HardwareList.() -> Unit
  ) = addComponent(HardwareList(), componentName, configure)

  fun bankAccount(
    componentName: String,
    configure: BankAccount.() -> Unit
  ) = addComponent(BankAccount(), componentName, configure)
}
