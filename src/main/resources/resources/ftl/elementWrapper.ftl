<div class="zc-element" id="${IAMEncoder.encodeHTMLAttribute(id!"")}">
<#if titleEnabled??><div class="zc-element-title">${IAMEncoder.encodeHTML(title)}</div></#if>
${template}
</div>
